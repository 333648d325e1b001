/*
 * A share plugin that, when constructed, initializes the WeiXinShareSDK singleton with the current
 * SDK parameters and then passes each share request to it. isSupportMethod accepts only "share".
 */
package com.lanravex.mmcy.union.sdk;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.entity.ShareParams;
import com.lanravex.mmcy.union.sdk.interfaces.IShare;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

public class WeiXinShare implements IShare {
    private String[] supportedMethods = {"share"};
    public WeiXinShare(Activity ctx) {
        WeiXinShareSDK.getInstance().initSDK(UnionSDK.getInstance().getSDKParams());
    }
    @Override
    public boolean isSupportMethod(String strMethod) {
        return SDKTools.contain(supportedMethods,strMethod);
    }

    @Override
    public void share(ShareParams p) {
        WeiXinShareSDK.getInstance().share(p);
    }
}
