package com.veltano.mmapi.login;

import android.app.Activity;

import com.veltano.mmapi.MMAPI;
import com.veltano.mmapi.action.ActionDispatcher;
import com.veltano.mmapi.util.ThreadUtil;
import com.veltano.mmapi.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

/**
 * Handles the WeChat auth result. The hosting activity is always finished, whatever the response
 * type.
 */
public class WxLoginHandler implements IWXAPIEventHandler{
    /**
     * Static so that a code already sent is not posted again by a later handler instance.
     */
    private static String lastCode = "";

    private Activity activity = null;

    public WxLoginHandler(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if(baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp)baseResp;

            switch (resp.errCode){
                // Success: each new auth code is posted once, and a repeated code is dropped.
                case 0:
                    if(!lastCode.equals(resp.code)) {
                        lastCode = resp.code;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("code", lastCode);
                        ActionDispatcher.getInstance().openPageById(4, params, null);
                    }
                    break;
                // -4 and -2 are the SDK's auth-denied and user-cancel codes. Both report callback
                // 1 and show a toast; only -2 does so through the main thread. Other codes do
                // nothing before finish.
                case -4:
                    MMAPI.getmInstance().callBack(1, null);
                    ToastUtil.showLong("取消微信登录");
                    break;
                case -2:
                    ThreadUtil.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            MMAPI.getmInstance().callBack(1, null);
                            ToastUtil.showLong("取消微信登录");
                        }
                    });
                    break;
            }
        }
        activity.finish();
    }
}
