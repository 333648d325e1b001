/*
 * Adapts the vendor account SDK to the union SDK through a lazily created singleton whose initSDK
 * must run before logins take effect. initSDK installs an activity callback that forwards each
 * lifecycle event to the vendor, registers the vendor login and logout callbacks, sets state to
 * StateInited, and then runs any login that was deferred because init had not happened yet. Login
 * calls set state to StateLogin and start a vendor flow. The login callback reports uid and sign
 * to UnionSDK and records hasLogined/isLogout in shared preferences, which the account-login
 * branch later reads to choose between checkLogin and showLogin.
 */
package com.lanravex.mmcy.union.sdk.defaultSDK;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.veltano.mmapi.bean.User;
import com.veltano.mmapi.interfaces.BindPhoneCallBack;
import com.veltano.mmapi.interfaces.LoginCallBack;
import com.veltano.mmapi.interfaces.LoginOutCallBack;
import com.lanravex.mmcy.union.sdk.UnionContext;
import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.base.BaseApi;
import com.lanravex.mmcy.union.sdk.base.BaseSDK;
import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.http.UnionPayAuthRequest;
import com.lanravex.mmcy.union.sdk.impl.ActivityCallbackAdapter;
import com.lanravex.mmcy.union.sdk.interfaces.IAuthCallBack;
import com.lanravex.mmcy.union.sdk.utils.Constants;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKParams;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;
import com.lanravex.mmcy.union.sdk.utils.SharePreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Bridges the union SDK layer to com.veltano.mmapi.MMSDK: it forwards activity lifecycle events, maps
 * the vendor's login and logout callbacks onto UnionSDK results, and keeps login flags in shared
 * preferences.
 */
public class MMSDK extends BaseSDK
{
    private static final String TAG = MMSDK.class.getSimpleName();
    /**
     * Created on first getInstance call; getInstance is synchronized, so concurrent first calls
     * share one instance.
     */
    private static MMSDK mmSDK;
    private UnionSDK mUnionSDK;
    private SharePreferenceUtils shareUtils;

    /**
     * Overwritten from the user's extend map on each successful login.
     */
    public String nickName = "";
    public String headImgUrl = "";

    private MMSDK()
    {

    }

    public static synchronized MMSDK getInstance()
    {
        if (mmSDK == null)
        {
            mmSDK = new MMSDK();
        }
        return mmSDK;
    }

    @Override
    public void initSDK(final SDKParams params)
    {
        // Kept so the lifecycle callback can pass the current context to the vendor's onResume.
        mUnionSDK = UnionSDK.getInstance();
        // Created on every initSDK call; the login branch and both vendor callbacks read and write
        // through this instance.
        shareUtils = new SharePreferenceUtils();
        try
        {
            // Runs before any callback is installed; if it throws, nothing below runs and the
            // failure is reported with result code 2.
            parseSDKParams(params);
            // Each override calls the adapter's super method first and then the vendor's matching
            // static method, so base handling always precedes the vendor.
            UnionSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter()
            {
                public void onStart()
                {
                    super.onStart();
                    com.veltano.mmapi.MMSDK.onStart();
                }

                public void onRestart()
                {
                    super.onRestart();
                    com.veltano.mmapi.MMSDK.onRestart();
                }

                public void onResume()
                {
                    super.onResume();
                    // Only onResume passes a context, read from UnionSDK when the event fires
                    // rather than captured at init.
                    com.veltano.mmapi.MMSDK.onResume(mUnionSDK.getContext());
                }

                public void onStop()
                {
                    super.onStop();
                    com.veltano.mmapi.MMSDK.onStop();
                }

                public void onPause()
                {
                    super.onPause();
                    com.veltano.mmapi.MMSDK.onPause();
                }

                public void onDestroy()
                {
                    super.onDestroy();
                    com.veltano.mmapi.MMSDK.onDestroy();
                }

                public void onActivityResult(int requestCode, int resultCode, Intent data)
                {
                    super.onActivityResult(requestCode, resultCode, data);
                    com.veltano.mmapi.MMSDK.onActivityResult(requestCode, resultCode, data);
                }

                @Override
                public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
                {
                    super.onRequestPermissionResult(requestCode, permissions, grantResults);
                    com.veltano.mmapi.MMSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }

                @Override
                public void onBackPressed()
                {
                    super.onBackPressed();
                    com.veltano.mmapi.MMSDK.onBackPressed();
                }

            });
            // Base initialization runs after the activity callback is registered and before the
            // vendor login callbacks are set.
            super.initSDK(params);
            com.veltano.mmapi.MMSDK.setLoginCallBack(new LoginCallBack()
            {
                @Override
                public void loginSuccess(User user)
                {
                    LogUtils.d(TAG + "-userId:" + user.getUid());
                    // An empty uid reports result code 5; no flags are saved and state is not
                    // moved to StateLogined.
                    if (user.getUid().isEmpty())
                    {
                        UnionSDK.getInstance().onResult(5, "login failed");
                    }
                    else
                    {
                        String uid = user.getUid();
                        String sign = user.getSign();
                        Map<String, String> extend = user.getExtend();
                        nickName = extend.get("nickName");
                        headImgUrl = extend.get("headImgUrl");
                        isBindPhone = user.isBindPhone();
                        try
                        {
                            // Only sign and uid are forwarded, as a JSON string of the form
                            // {"sign":sign,"uid":uid}; nickname, avatar URL and the bind flag stay
                            // on this object.
                            JSONObject obj = new JSONObject();
                            obj.put("sign", sign);
                            obj.put("uid", uid);
                            UnionSDK.getInstance().onLoginResult(obj.toString());
                            com.veltano.mmapi.MMSDK.showFloat(UnionSDK.getInstance().getContext(), true);
                            // With hasLogined true and isLogout false, a later account login calls
                            // checkLogin instead of showLogin.
                            shareUtils.save("hasLogined", true);
                            shareUtils.save("isLogout", false);
                            // Reached only after the result is delivered and the float view shown;
                            // an exception before this reports code 2 and leaves state at
                            // StateLogin.
                            state = BaseSDK.SDKState.StateLogined;
                        }
                        catch (Exception e)
                        {
                            UnionSDK.getInstance().onResult(2, "mmsdk parseData exception:" + e.toString());
                        }
                    }
                }
            });
            com.veltano.mmapi.MMSDK.setLoginOutCallBack(new LoginOutCallBack()
            {
                @Override
                public void onLoginOut()
                {
                    // Only isLogout changes here, so hasLogined stays true but the next account
                    // login shows the login UI.
                    shareUtils.save("isLogout", true);
                    UnionSDK.getInstance().onLogout("mmsdk logout success");
                }
            });
            // Set before the deferred login so that login sees an initialized state and does not
            // call initSDK again.
            state = BaseSDK.SDKState.StateInited;
            if (loginAfterInit)
            {
                // Cleared before calling login so the deferred login runs at most once per init.
                loginAfterInit = false;
                login(UnionSDK.getInstance().getContext());
            }
        }
        catch (Exception e)
        {
            UnionSDK.getInstance().onResult(2, "mmsdk init exception:" + e.toString());
        }
    }

    /**
     * Parses loginType as an int and dispatches on the Constants login ids; a non-numeric string
     * throws, is caught and reported with code 5, while an unmatched id hits default and leaves
     * state at StateLogin with no result reported.
     */
    public void login(String loginType, Activity mContext)
    {

        if(state.ordinal() < BaseSDK.SDKState.StateInited.ordinal())
        {
            // initSDK sees this flag and, once initialized, runs the deferred login through the
            // one-argument login(Activity).
            loginAfterInit = true;
            initSDK(params);
        }
        else
        {
            try
            {
                LogUtils.d(TAG + "-start login");
                // Set before dispatch, so it stays StateLogin when a branch reports failure
                // instead of starting a login.
                state = BaseSDK.SDKState.StateLogin;
                int login = Integer.parseInt(loginType);
                switch (login)
                {
                    // QQ login
                    case Constants.QQ_LOGIN:
                        LogUtils.d(TAG + "mQQ_appId:" + mQQ_appId);
                        // The client check comes first: without QQ installed a toast is shown and
                        // code 5 reported, whatever the app id is.
                        boolean isClientAvailable = SDKTools.isQQClientAvailable(mContext);
                        if (isClientAvailable)
                        {
                            if (mQQ_appId == null || mQQ_appId.isEmpty())
                            {
                                UnionSDK.getInstance().onResult(5, "login failed");
                            }
                            else
                            {
                                // A null or empty app id reports code 5 without calling the
                                // vendor.
                                qqLogin(mQQ_appId);
                            }
                        }
                        else
                        {
                            Toast.makeText(mContext, "手机未安装QQ，请安装后重试！", Toast.LENGTH_LONG).show();
                            UnionSDK.getInstance().onResult(5, "手机未安装QQ，请安装后重试！");
                        }
                        break;
                    // WeChat login
                    case Constants.WEIXIN_LOGIN:
                        // Same order as the QQ branch: client installed first, then a non-empty
                        // WeChat app id, otherwise code 5.
                        boolean isWxClientAvailable = SDKTools.isWeixinAvailable(mContext);
                        if (isWxClientAvailable)
                        {
                            LogUtils.d(TAG + "mWeixin_appId:" + mWeixin_appId);
                            if (mWeixin_appId == null || mWeixin_appId.isEmpty())
                            {
                                UnionSDK.getInstance().onResult(5, "login failed");
                            }
                            else
                            {
                                wxLogin(mWeixin_appId);
                            }
                        }
                        else

                        {
                            Toast.makeText(mContext, "手机未安装微信，请安装后重试！", Toast.LENGTH_LONG).show();
                            UnionSDK.getInstance().onResult(5, "手机未安装微信，请安装后重试！");

                        }
                        break;
                    // quick login
                    case Constants.QUICK_LOGIN:
                        quickLogin();
                        LogUtils.d(TAG + "-quickLogin");
                        break;
                    // account login
                    case Constants.ACCOUNT_LOGIN:
                        // Example: after a successful login the flags are true/false, so
                        // checkLogin runs; after a vendor logout isLogout is true, so showLogin
                        // runs.
                        boolean hasLogined = shareUtils.getBoolean("hasLogined");
                        boolean isLogout = shareUtils.getBoolean("isLogout");
                        if (hasLogined && !isLogout)
                        {
                            checkLogin();
                        }
                        else
                        {
                            showLogin();
                        }
                        LogUtils.d(TAG + "-accountLogin:" + hasLogined);
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
                UnionSDK.getInstance().onResult(5, "mmsdk login exception:" + e.toString());
            }
        }



    }

    /**
     * Starts the vendor's own login; the outcome arrives through the LoginCallBack registered in
     * initSDK.
     */
    @Override
    public void login(Activity mContext)
    {
        if(state.ordinal() < BaseSDK.SDKState.StateInited.ordinal())
        {
            loginAfterInit = true;
            initSDK(params);
        }
        else
        {
            try
            {
                state = BaseSDK.SDKState.StateLogin;
                com.veltano.mmapi.MMSDK.login();
            }
            catch (Exception e)
            {
                UnionSDK.getInstance().onResult(5, "mmsdk login exception:" + e.toString());

            }
        }
    }

    @Override
    public void pay(final Activity mContext, final PayParams params)
    {
        super.pay(mContext, params);
        UnionPayAuthRequest authRequest = new UnionPayAuthRequest();
        // The auth request's callback supplies isSwitchPay, and startPay runs only from that
        // callback.
        authRequest.auth(params, UnionContext.getInstance().getApiUrl().getAuthOrder(), new IAuthCallBack()
        {
            @Override
            public void result(final boolean isSwitchPay)
            {
                startPay(params, isSwitchPay);
            }
        });

    }

    @Override
    public void startPay(final PayParams params, boolean isSwitchPay)
    {
        super.startPay(params, isSwitchPay);
        // Payment is delegated to BaseApi; no vendor SDK call is made here.
        BaseApi.getBaseApi().pay(params);
    }

    @Override
    public void switchLogin(Activity mContext)
    {
        super.switchLogin(mContext);
        // Both switchLogin and logout end in a vendor logout; any logout notification arrives
        // through the LoginOutCallBack set in initSDK.
        com.veltano.mmapi.MMSDK.logout();
    }

    @Override
    public void logout(Activity mContext)
    {
        super.logout(mContext);
        com.veltano.mmapi.MMSDK.logout();
    }

    @Override
    public void bindPhone()
    {
        // isBindPhone comes from the last successful login; if set, a toast saying the phone is
        // already bound is shown instead of opening the flow.
        if(isBindPhone)
        {
            Toast.makeText(UnionSDK.getInstance().getContext(), "您已经绑定过手机", Toast.LENGTH_SHORT).show();
        }
        else
        {
            com.veltano.mmapi.MMSDK.setBindPhoneCallBack(new BindPhoneCallBack()
            {
                @Override
                public void onBindPhoneSuccess()
                {

                }
            });
            com.veltano.mmapi.MMSDK.bindPhone();
        }
    }

    public void recommendApp()
    {
        com.veltano.mmapi.MMSDK.showGameREC();
    }

    @Override
    public void showAccountCenter()
    {
        com.veltano.mmapi.MMSDK.showUserCenter();
    }

    /**
     * The vendor extension method receives the app id under the "wxAppid" key; qqLogin below does
     * the same with "qqAppid".
     */
    public void wxLogin(String wxAppid)
    {
        HashMap<String ,String> hashMap= new HashMap<>() ;
        hashMap.put("wxAppid",wxAppid);
        com.veltano.mmapi.MMSDK.callExtendMethod("weixinLogin", hashMap, null);
    }

    public void qqLogin(String qqAppid)
    {
        HashMap<String ,String> hashMap= new HashMap<>() ;
        hashMap.put("qqAppid",qqAppid);
        com.veltano.mmapi.MMSDK.callExtendMethod("qqLogin", hashMap, null);
    }

    /**
     * showLogin, quickLogin and checkLogin all call vendor extension methods with no arguments and
     * no callback.
     */
    public void showLogin()
    {
        com.veltano.mmapi.MMSDK.callExtendMethod("showLogin", null,null);
    }

    public void quickLogin()
    {
        com.veltano.mmapi.MMSDK.callExtendMethod("quickLogin", null,null);
    }

    public void checkLogin()
    {
        com.veltano.mmapi.MMSDK.callExtendMethod("checkLogin", null,null);
    }


}
