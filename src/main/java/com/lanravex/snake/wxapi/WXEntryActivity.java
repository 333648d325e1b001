/*
 * Receives WeChat's callbacks: on creation and on each new intent it hands itself to
 * WeiXinShareSDK as both activity and event handler, and onResp passes each reply on to that SDK
 * with this activity; requests that WeChat sends are ignored.
 */
package com.lanravex.snake.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanravex.mmcy.union.sdk.WeiXinShareSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat answers a login or a share here (the name WeChat's rule asks for).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeiXinShareSDK.getInstance().onCreate(this, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent before the activity is handed to the SDK
        // again.
        setIntent(intent);
        WeiXinShareSDK.getInstance().onCreate(this, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WeiXinShareSDK.getInstance().onResp(resp, this);
    }
}
