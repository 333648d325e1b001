package com.lanravex.mmcy.union.sdk.defaultSDK;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.interfaces.IPay;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

/**
 * Default pay plugin: hands each pay to MMSDK with the activity given at construction.
 */
public class MMPay implements IPay {
    private String[] supportedMethods = {"pay"};
    private Activity mContext;

    public MMPay(Activity context) {
        mContext = context;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return SDKTools.contain(supportedMethods, methodName);
    }

    @Override
    public void pay(PayParams params) {
        MMSDK.getInstance().pay(mContext, params);
    }
}
