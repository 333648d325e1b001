/*
 * Handles answers from the WeChat SDK to an auth request, then always finishes the activity the
 * handler was built with. A successful auth code opens page 4 with that code, once per distinct
 * code. Denial and cancel report the login notice with null and show a toast.
 */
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

public class WxLoginHandler implements IWXAPIEventHandler{
    /**
     * Static so it outlives each handler: a code already handled is ignored, which stops the same
     * answer from opening the page twice.
     */
    private static String lastCode = "";

    /**
     * Must be non-null, because onResp finishes it unconditionally.
     */
    private Activity activity = null;

    public WxLoginHandler(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Answers of other types skip the switch but still finish the activity.
        if(baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp)baseResp;

            switch (resp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    // Example: a second ERR_OK carrying the same code as before changes nothing
                    // and only finishes the activity.
                    if(!lastCode.equals(resp.code)) {
                        lastCode = resp.code;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("code", lastCode);
                        ActionDispatcher.getInstance().openPageById(4, params, null);
                    }
                    break;
                // Auth denied and user cancel both report the login callback and show a toast;
                // only a cancel does so through the main thread. Other codes do nothing before
                // finish.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    MMAPI.getmInstance().callBack(MMAPI.MM_NOTICE_LOGIN, null);
                    ToastUtil.showLong("取消微信登录");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ThreadUtil.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            MMAPI.getmInstance().callBack(MMAPI.MM_NOTICE_LOGIN, null);
                            ToastUtil.showLong("取消微信登录");
                        }
                    });
                    break;
            }
        }
        activity.finish();
    }
}
