/*
 * Static facade over MMAPI's single instance. init wires MMAPI's login and logout callbacks to
 * wrappers that call the host's callbacks, which are held in static fields; pay and bindPhone wrap
 * their results the same way. The wrappers read those fields when a result arrives, so a host
 * callback set after init still receives later results. The remaining methods pass calls and
 * activity events straight through to MMAPI, with logout passing no callback.
 */
package com.veltano.mmapi;

import android.app.Activity;
import android.content.Intent;

import com.veltano.mmapi.bean.PayInfo;
import com.veltano.mmapi.bean.PayResp;
import com.veltano.mmapi.bean.User;
import com.veltano.mmapi.interfaces.BindPhoneCallBack;
import com.veltano.mmapi.interfaces.InitCallBack;
import com.veltano.mmapi.interfaces.LoginCallBack;
import com.veltano.mmapi.interfaces.LoginOutCallBack;
import com.veltano.mmapi.interfaces.PayCallBack;
import com.veltano.mmapi.publicapi.IMMAPI;
import com.veltano.mmapi.publicapi.MMApiCallBack;
import com.veltano.mmapi.publicapi.MMApiResult;
import com.veltano.mmapi.publicapi.MMPayReq;
import com.veltano.mmapi.publicapi.MMPayResp;

import java.util.Map;

/**
 * Static entry to the channel SDK for a host: it turns the interfaces/ and bean/ callbacks into
 * MMAPI's MMApiCallBack results (nCode 0 is success).
 */
public class MMSDK {
    /**
     * Host callbacks, read when each MMAPI result arrives; while one is null, its results are
     * dropped.
     */
    private static LoginCallBack loginCallBack;
    private static LoginOutCallBack loginOutCallBack;
    private static BindPhoneCallBack bindPhoneCallBack;
    private static PayCallBack payCallBack;

    /**
     * Looked up on every call rather than cached, so each call reaches whatever instance
     * getmInstance returns at that moment.
     */
    private static IMMAPI api() {
        return MMAPI.getmInstance();
    }

    /**
     * Registers the login and logout wrappers before calling init; callBack may be null, and it is
     * told only that init ended, whatever the result code.
     */
    public static void init(Activity activity, String appId, String appKey, boolean isMain, final InitCallBack callBack) {
        api().setLoginCallBack(new MMApiCallBack() {
            @Override
            public void operateFinished(MMApiResult result) {
                if (loginCallBack != null) {
                    // A failed login reaches the host as a user without a uid.
                    User user = result.getnCode() == MMApiResult.SUCCESS ? (User) result.getData() : null;
                    // On a failure or on null data the host still gets loginSuccess, with a new
                    // User whose uid is empty, so hosts must check the uid, not which method was
                    // called.
                    loginCallBack.loginSuccess(user != null ? user : new User());
                }
            }
        });
        api().setLogoutCallBack(new MMApiCallBack() {
            @Override
            public void operateFinished(MMApiResult result) {
                if (loginOutCallBack != null) {
                    loginOutCallBack.onLoginOut();
                }
            }
        });
        api().init(activity, appId, appKey, isMain, new MMApiCallBack() {
            @Override
            public void operateFinished(MMApiResult result) {
                if (callBack != null) {
                    callBack.onInitEnd();
                }
            }
        });
    }

    public static void setLoginCallBack(LoginCallBack callBack) {
        loginCallBack = callBack;
    }

    public static void setLoginOutCallBack(LoginOutCallBack callBack) {
        loginOutCallBack = callBack;
    }

    public static void setBindPhoneCallBack(BindPhoneCallBack callBack) {
        bindPhoneCallBack = callBack;
    }

    public static void setPayCallBack(PayCallBack callBack) {
        payCallBack = callBack;
    }

    /**
     * onSuccess and onFailure both receive a PayResp; when MMAPI returns no MMPayResp, both of its
     * order ids are null.
     */
    public static void pay(PayInfo payInfo) {
        api().pay(new MMPayReq(payInfo), new MMApiCallBack() {
            @Override
            public void operateFinished(MMApiResult result) {
                if (payCallBack == null) {
                    return;
                }
                // The data is cast before the code is checked, so a result must carry an MMPayResp
                // or null even when the payment fails.
                MMPayResp data = (MMPayResp) result.getData();
                PayResp resp = data == null ? new PayResp(null, null) : new PayResp(data.getCpOrderID(), data.getMmOrderSN());
                if (result.getnCode() == MMApiResult.SUCCESS) {
                    payCallBack.onSuccess(resp);
                } else {
                    payCallBack.onFailure(resp);
                }
            }
        });
    }

    public static void login() {
        api().login();
    }

    public static void login(String userName, String password) {
        api().login(userName, password);
    }

    public static void logout() {
        // No callback is passed here; the host hears of a logout only through the wrapper set in
        // init, if MMAPI reports it there.
        api().logout(null);
    }

    public static void bindPhone() {
        api().bindPhone(new MMApiCallBack() {
            @Override
            public void operateFinished(MMApiResult result) {
                // Only success is reported; a failed bind produces no call to the host.
                if (result.getnCode() == MMApiResult.SUCCESS && bindPhoneCallBack != null) {
                    bindPhoneCallBack.onBindPhoneSuccess();
                }
            }
        });
    }

    public static void showGameREC() {
        api().showGameREC();
    }

    public static void showUserCenter() {
        api().showUserCenter();
    }

    public static void showFloat(Activity activity, boolean show) {
        api().showFloat(activity, show);
    }

    /**
     * params and callBack go to MMAPI as they are given; no result translation happens here.
     */
    public static void callExtendMethod(String method, Map params, MMApiCallBack callBack) {
        api().callExtendMethod(method, params, callBack);
    }

    public static void onStart() {
        api().onStart();
    }

    public static void onRestart() {
        api().onRestart();
    }

    public static void onResume(Activity activity) {
        api().onResume(activity);
    }

    public static void onStop() {
        api().onStop();
    }

    public static void onPause() {
        api().onPause();
    }

    public static void onDestroy() {
        api().onDestroy();
    }

    /**
     * Hosts forward their activity's events here, because MMSDK holds no activity of its own.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        api().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        api().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onBackPressed() {
        api().onBackPressed();
    }
}
