/*
 * Exposes the vendor account functions through the union default user adapter. Each override calls
 * the adapter's super method and then forwards to the MMSDK singleton with the activity captured
 * at construction. Constructing an instance initializes MMSDK, and isSupportMethod hides bindPhone
 * once the logged-in user has a bound phone.
 */
package com.lanravex.mmcy.union.sdk.defaultSDK;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.impl.UnionDefaultUserAdapter;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

public class MMUser extends UnionDefaultUserAdapter
{
    /**
     * Names checked by isSupportMethod through SDKTools.contain.
     */
    private String[] supportedMethods = { "login", "switchLogin", "logout", "bindPhone", "recommendApp", "showAccountCenter" };

    private Activity mContext = null;

    public MMUser(Activity context)
    {
        mContext = context;
        // Every construction calls initSDK again, which re-registers the activity, login and
        // logout callbacks.
        MMSDK.getInstance().initSDK(UnionSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName)
    {
        // bindPhone is reported unsupported only after a login set isBindPhone; every other name
        // is looked up in the list.
        if(methodName.equals("bindPhone") && MMSDK.getInstance().isBindPhone)
        {
            return false;
        }
        else
        {
            return SDKTools.contain(supportedMethods, methodName);
        }

    }

    @Override
    public void login()
    {
        super.login();
        MMSDK.getInstance().login(mContext);
    }

    @Override
    public void loginCustom(String type)
    {
        super.loginCustom(type);
        // The type string is parsed as an integer login id inside MMSDK.login.
        MMSDK.getInstance().login(type, mContext);
    }

    @Override
    public void switchLogin()
    {
        super.switchLogin();
        MMSDK.getInstance().switchLogin(mContext);
    }

    @Override
    public void logout()
    {
        super.logout();
        MMSDK.getInstance().logout(mContext);
    }

    @Override
    public void bindPhone()
    {
        super.bindPhone();
        MMSDK.getInstance().bindPhone();
    }

    @Override
    public void recommendApp()
    {
        super.recommendApp();
        MMSDK.getInstance().recommendApp();
    }

    @Override
    public boolean showAccountCenter()
    {
        super.showAccountCenter();
        MMSDK.getInstance().showAccountCenter();
        return super.showAccountCenter();
    }

}
