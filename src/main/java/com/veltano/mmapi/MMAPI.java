/*
 * Acts as the single entry point a game calls for login, logout, payment, phone binding, the
 * floating menu ball and lifecycle forwarding. init stores the app id and key and the application
 * context in SessionManager, restores any saved session and starts sdkInit. The sdkInit config
 * request (code 101) marks mMMInitJudge ready on success, which releases whichever login action
 * was queued through setCallback. Outcomes come back through callBack with an MM_NOTICE_* code and
 * are routed to the matching stored MMApiCallBack. init must run before any login method, because
 * mMMInitJudge is created there; onExit tears the shared state down and ends the process.
 */
package com.veltano.mmapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.veltano.mmapi.action.ActionDispatcher;
import com.veltano.mmapi.action.ApiResponseHandler;
import com.veltano.mmapi.action.DelayedCallback;
import com.veltano.mmapi.action.LogReporter;
import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.action.net.ApiCallback;
import com.veltano.mmapi.action.net.ApiClient;
import com.veltano.mmapi.action.net.ApiResponse;
import com.veltano.mmapi.webbridge.PayUrlHandler;
import com.veltano.mmapi.webbridge.QqHandler;
import com.veltano.mmapi.broadcast.MMNetworkChangeReceiver;
import com.veltano.mmapi.model.AppConfig;
import com.veltano.mmapi.model.GamePage;
import com.veltano.mmapi.model.MenuItem;
import com.veltano.mmapi.model.UserInfo;
import com.veltano.mmapi.publicapi.IMMAPI;
import com.veltano.mmapi.publicapi.MMApiCallBack;
import com.veltano.mmapi.publicapi.MMApiResult;
import com.veltano.mmapi.publicapi.MMPayReq;
import com.veltano.mmapi.publicapi.MMPayResp;
import com.veltano.mmapi.publicapi.MMUser;
import com.veltano.mmapi.login.QqLoginHandler;
import com.veltano.mmapi.login.WeixinHelper;
import com.veltano.mmapi.login.WxLoginHandler;
import com.veltano.mmapi.ui.UiManager;
import com.veltano.mmapi.ui.floatball.ItemClickListener;
import com.veltano.mmapi.ui.floatball.MMFloatView;
import com.veltano.mmapi.util.ActivityTracker;
import com.veltano.mmapi.util.DeviceInfo;
import com.veltano.mmapi.util.LoginCache;
import com.veltano.mmapi.util.Logger;
import com.veltano.mmapi.util.NetworkState;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;
import com.veltano.mmapi.util.ThreadUtil;
import com.veltano.mmapi.util.ToastUtil;
import com.veltano.mmapi.download.DownloadHelper;
import com.veltano.mmapi.permission.StoragePermission;
import com.veltano.mmapi.dialog.callback.SimpleCallback;
import com.veltano.mmapi.dialog.view.ButtonDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MMAPI implements IMMAPI {


    /**
     * 主体回调
     */
    private MMApiCallBack loginCallBack;
    /**
     * Each slot holds only the latest callback: a new setter call or a new pay/bindPhone call
     * replaces the previous one, and a null slot means that outcome is silently dropped.
     */
    private MMApiCallBack logoutCallBack;
    private MMApiCallBack payCallBack;
    private MMApiCallBack bindCallBack;

    /**
     * Read and written through double-checked locking in getmInstance; volatile makes sure a
     * thread never sees a half-built instance.
     */
    private static volatile MMAPI mInstance;
    /**
     * Application context captured in init; onExit needs it to unregister the network receiver.
     */
    private static Context s_context;

    private MMFloatView floatView; //悬浮球
    /**
     * When false, init skips the storage permission request and initGameRecommend returns without
     * asking the server.
     */
    public static boolean mIsMain = true;
    /**
     * Makes init run its setup only once; onExit clears it so a later init would run the full
     * setup again.
     */
    private boolean isInit = false;
    public static boolean isExit = false;
    /**
     * Seeded in init from NetworkState and then kept current by the network-change listener.
     */
    public static boolean isWifi = false;
    /**
     * Remembers the last showFloat request so onResume can rebuild the ball on the resumed
     * activity.
     */
    private boolean isShowFloat = false; //是否显示悬浮球
    /**
     * Codes understood by callBack; each picks a different result shape and target callback.
     */
    public static final int MM_NOTICE_LOGIN = 1;
    public static final int MM_NOTICE_LOGOUT = 2;
    public static final int MM_NOTICE_PAY = 3;
    public static final int MM_NOTICE_BIND_PHONE = 4;

    /**
     * Gate between the config request and the login actions: sdkInit calls markReady after
     * success, and login, quickLogin, showLogin and login(userName, password) hand their work to
     * setCallback. It stays null until init, so a login call before init fails on it.
     */
    private DelayedCallback mMMInitJudge;

    /**
     * The app id is stored before login so onWXonCreate can later read it back with getWxAppId
     * when the WeChat activity starts.
     */
    private void WeixinLogin(String wxAppId) {
        SessionManager.getInstance().setWxAppId(wxAppId);
        WeixinHelper.login(SessionManager.getCurrentActivity(), wxAppId);
    }

    /**
     * The lock is taken on SessionManager.class rather than on this class; the second null check
     * stops two threads that both passed the first check from building two instances.
     */
    public static MMAPI getmInstance() {
        if (mInstance == null) {
            synchronized (SessionManager.class) {
                if (mInstance == null) {
                    mInstance = new MMAPI();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取游戏推荐
     */
    private void initGameRecommend() {
        // Only the main process (mIsMain) fetches recommendations.
        if (!mIsMain) {
            return;
        }

        // A non-zero response code is ignored with no retry, so the game page stays unset until
        // the next run.
        ApiClient.getInstance().request(128, null, new ApiCallback() {
            @Override
            public void onResponse(HashMap<String, String> param, ApiResponse response) {
                if (response.getCode() == 0) {
                    GamePage mGamePage = (GamePage) response.getData();
                    SessionManager.getInstance().setGamePage(mGamePage);
                }
            }
        });
    }

    /**
     * Static so the retry Runnable can call it again without an instance. On code 0 the response
     * data must be a JSONObject with "url"; a missing "url" throws a JSONException, which is
     * swallowed and stops the download. On any other code it retries after 1000 * 100 = 100,000
     * ms, and keeps retrying each time the server answers non-zero.
     */
    private static void initHotfix() {
        ApiClient.getInstance().request(129, null, new ApiCallback() {
            @Override
            public void onResponse(HashMap<String, String> param, ApiResponse response) {
                if (response.getCode() == 0) {
                    try {
                        JSONObject responseObj = (JSONObject) response.getData();
                        String url = responseObj.getString("url");
                        // "ver" is read in its own try so a missing version falls back to "2.0.00"
                        // instead of abandoning the download.
                        String ver = "";
                        try {
                            ver = responseObj.getString("ver");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(ver)) {
                            ver = "2.0.00";
                        }
                        // An empty url means there is nothing to fetch, so loadDex is only called
                        // with a real address.
                        if (!TextUtils.isEmpty(url)) {
                            DownloadHelper.loadDex(ver, url, "fix.dex");
                        }
                    } catch (JSONException e) {

                    }
                } else {
                    ThreadUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MMAPI.initHotfix();
                        }
                    }, 1000 * 100);
                }
            }
        });
    }

    @Override
    public void contactService() {
        // Opens the customer service UI, the same action as the floating menu's "/custom/center"
        // entry.
        UiNavigator.openCustomerService(true);
    }

    /**
     * 登录方法前的初始化自动判断
     */
    @Override
    public void init(Context context, String appId, String appKey, boolean isMain, MMApiCallBack mMApiCallBack) {
        // A second init call skips all setup and only refreshes the current activity in the else
        // branch.
        if (!isInit) {

            Log.e("MMAPI", "■■■■■■■■■■■■■sdk_ver■■■■■■■■■■■■■■■ \n2.0.36");

            mIsMain = isMain;
            isInit = true;
            // The application context outlives any single activity, so it is the one kept in
            // static fields and in SessionManager.
            s_context = context.getApplicationContext();

            SessionManager.getInstance().setContext(s_context);
            //初始化游戏信息
            SessionManager.getInstance().setAppId(appId);
            SessionManager.getInstance().setAppKey(appKey);

            isWifi = NetworkState.isWifi();

            // The listener compares the reported type with "NETWORK_WIFI", so any other type sets
            // isWifi to false.
            MMNetworkChangeReceiver.getInstance().addListener(new MMNetworkChangeReceiver.NetworkChangeListener() {
                @Override
                public void onNetworkChanged(String netType) {
                    isWifi = "NETWORK_WIFI".equals(netType);
                }
            });

            // Registered on the application context, the same object onExit unregisters it from.
            s_context.registerReceiver(MMNetworkChangeReceiver.getInstance(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            DeviceInfo.collectDeviceInfo(context.getApplicationContext());

            /** 拿到上下文*/
            ResourceUtil.setContext(s_context);
            //注册log
            Logger.init();
            //初始化屏幕缩放比例
            ScreenScaler.initScale();
            //初始化用户信息
            SessionManager.getInstance().loadSession();
            // A non-Activity context leaves the current activity unset until a later init or
            // showFloat supplies one.
            if (context instanceof Activity) {
                SessionManager.setCurrentActivity((Activity) context);
            }

            LoginCache.restoreLogin();

            ActivityTracker.getInstance().register(context);

            ApiConfig.loadSandboxFlag();

            // Created before sdkInit so the config response always has a gate to mark ready.
            mMMInitJudge = new DelayedCallback();

            // Without an activity yet, storage is asked for when a download needs it.
            if (mIsMain && SessionManager.getCurrentActivity() != null) {
                StoragePermission.requestStorage(SessionManager.getCurrentActivity(), new SimpleCallback() {
                });
            }

            // sdkInit just issues the config request; the success callback below is not tied to
            // its response, and login actions wait on mMMInitJudge instead.
            sdkInit();

            //初始化完成
            MMApiResult apiResult = new MMApiResult();
            // apiType 1 marks this result as the init notification for the caller's MMApiCallBack.
            apiResult.setApiType(1);
            //执行回调
            mMApiCallBack.operateFinished(apiResult);
        } else {
            // Later init calls from a new activity keep SessionManager pointed at it, which
            // dialogs and login handlers use.
            if (context instanceof Activity) {
                SessionManager.setCurrentActivity((Activity) context);
            }
        }
    }

    /**
     * 初始化接口
     */
    private void sdkInit() {

        // On code 0 the data is cast to AppConfig and copied field by field into SessionManager,
        // with loading seconds forced to 0 whatever the server sends.
        ApiClient.getInstance().request(101, null, new ApiCallback() {
            @Override
            public void onResponse(HashMap<String, String> param, ApiResponse response) {
                if (response.getCode() == 0) {
                    AppConfig mAppConfig = (AppConfig) response.getData();

                    SessionManager.getInstance().setMenuList(mAppConfig.getMenuList());
                    SessionManager.getInstance().setQqService(mAppConfig.getQqService());
                    SessionManager.getInstance().setTelService(mAppConfig.getTelService());
                    SessionManager.getInstance().setDescService(mAppConfig.getDescService());
                    SessionManager.getInstance().setWebsiteUrl(mAppConfig.getWebsiteUrl());
                    SessionManager.getInstance().setUserCenterUrl(mAppConfig.getUserCenterUrl());
                    SessionManager.getInstance().setLoadingSeconds(0);
                    SessionManager.getInstance().setFastLogin(mAppConfig.getFastLogin());
                    SessionManager.getInstance().setAppType(mAppConfig.getAppType());
                    SessionManager.getInstance().setAppUrl(mAppConfig.getAppUrl());
                    SessionManager.getInstance().setAppDescription(mAppConfig.getAppDescription());
                    SessionManager.getInstance().setAppVersion(mAppConfig.getAppVersion());
                    SessionManager.getInstance().setUserAgreeUrl(mAppConfig.getUserAgreeUrl());

                    LogReporter.setEnabled(mAppConfig.isUploadLogEnabled());
                    LogReporter.setTimeoutMillis(mAppConfig.getUploadLogTimeoutMs());

                    // Marked ready only after every config field is stored, so a queued login
                    // already sees the menu, service and app settings.
                    mMMInitJudge.markReady();

                    // Recommendations, hotfix and crash resend are deferred by 1000 * 60 = 60,000
                    // ms after config success, and run only when the config request succeeds.
                    ThreadUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initGameRecommend();
                            initHotfix();

                            new LogReporter().resendSavedCrash();
                        }
                    },  1000 * 60);
                } else {
                    // On failure a dialog offers a retry that reruns sdkInit; there is no retry
                    // limit, so each failure shows a new dialog on the current activity.
                    ButtonDialog.create(SessionManager.getCurrentActivity())
                            .setHint("网络状态异常请稍后再试!")
                            .addButton("重试",
                                    new ButtonDialog.ButtonClickListener() {
                                        @Override
                                        public void onButtonClick(ButtonDialog dialog, View view) {
                                            dialog.dismiss();
                                            sdkInit();
                                        }
                                    }).show();
                }
            }
        });
    }

    /**
     * 有界面登录
     */
    @Override
    public void login() {
        // The login UI opens only after mMMInitJudge is marked ready by a successful config
        // response.
        getmInstance().mMMInitJudge.setCallback(new DelayedCallback.Callback() {
            @Override
            public void onReady() {
                UiNavigator.openLogin();
            }
        });
    }

    /**
     * 无界面快速登录
     */
    private void quickLogin() {
        // Login without UI: once ready it sends request 104 through ActionDispatcher, using
        // whatever session data that request relies on.
        getmInstance().mMMInitJudge.setCallback(new DelayedCallback.Callback() {
            @Override
            public void onReady() {
                ActionDispatcher.getInstance().sendRequest(104, null);
            }
        });
    }

    /**
     * 显示登录
     */
    private void showLogin() {
        // Same gate as login, but dispatches UI 1 with isShowReturn set to "1".
        getmInstance().mMMInitJudge.setCallback(new DelayedCallback.Callback() {
            @Override
            public void onReady() {
                HashMap<String, String> param = new HashMap<>();
                param.put("isShowReturn", "1");
                ActionDispatcher.getInstance().dispatchToUi(1, param);
            }
        });
    }

    @Override
    public void login(String userName, final String password) {
        // The parameters are built before the gate so the deferred request carries the caller's
        // values.
        final HashMap<String, String> param = new HashMap<>();
        param.put("userName", userName);
        param.put("password", password);

        getmInstance().mMMInitJudge.setCallback(new DelayedCallback.Callback() {
            @Override
            public void onReady() {
                // Three outcomes: code 0 passes the user to ActionDispatcher.onLoginSuccess, -2
                // schedules the whole login again, and any other code goes straight to
                // loginCallBack with the server's code and message.
                ApiClient.getInstance().request(103, param, new ApiCallback() {
                    @Override
                    public void onResponse(HashMap<String, String> param, ApiResponse response) {
                        if (response.getCode() == 0) {
                            UserInfo user = (UserInfo) response.getData();
                            // 登录成功
                            ActionDispatcher.getInstance().onLoginSuccess(user);
                        } else if (response.getCode() == -2) {
                            // The network failed: the same login is tried again later.
                            ThreadUtil.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    login(userName, password);
                                }
                            }, 1000 * 100);
                        } else {
                            // The server refused the login: the caller hears of it.
                            MMApiResult apiResult = new MMApiResult();
                            apiResult.setApiType(MMApiResult.SDK_API_TYPE_LOGIN);
                            apiResult.setnCode(response.getCode());
                            apiResult.setSzDesc(response.getMsg());
                            if (loginCallBack != null) {
                                loginCallBack.operateFinished(apiResult);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 登出
     */
    @Override
    public void logout(MMApiCallBack mMApiCallBack) {
        // A null argument keeps the previously set logout callback rather than clearing it.
        if (mMApiCallBack != null) {
            setLogoutCallBack(mMApiCallBack);
        }
        logoutIn();
    }

    /**
     * Shared by logout and the MM_NOTICE_LOGOUT path. Clearing the user id also stops showFloat
     * from showing the ball until the next login; saveSession writes the cleared values so a
     * restart does not restore them. The result always carries code 0.
     */
    private void logoutIn() {
        if (floatView != null) {
            floatView.removeFromWindow();
            floatView = null;
        }
        //设置信息,清空内存
        SessionManager.getInstance().setUserToken("");
        SessionManager.getInstance().setUserId("");
        SessionManager.getInstance().saveSession();

        QqLoginHandler.logout(SessionManager.getCurrentActivity());

        MMApiResult apiResult = new MMApiResult();
        apiResult.setnCode(0);
        apiResult.setSzDesc("操作成功");
        if (logoutCallBack != null) {
            logoutCallBack.operateFinished(apiResult);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results only concern storage, so they go to StoragePermission alone.
        StoragePermission.onRequestResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed, with the same arguments, to all four handlers in this
        // order.
        StoragePermission.onActivityResult(requestCode, resultCode, data);
        PayUrlHandler.onActivityResult(requestCode, resultCode, data);
        QqHandler.onActivityResult(requestCode, resultCode, data);
        QqLoginHandler.handleActivityResult(requestCode, resultCode, data);

    }


    /**
     * 支付
     */
    @Override
    public void pay(@NonNull MMPayReq mmPayReq, final MMApiCallBack mMApiCallBack) {
        // The pay outcome does not return from startPay; it arrives later through callBack with
        // MM_NOTICE_PAY and reaches this callback.
        setPayCallBack(mMApiCallBack);
        UiNavigator.startPay(mmPayReq);
    }

    @Override
    public void onResume(Activity activity) {
        // Only re-shows the ball; if the last showFloat call hid it, resuming leaves it hidden.
        if (isShowFloat) {
            showFloat(activity, true);
        }
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {

    }

    /**
     * 销毁
     */
    @Override
    public void onExit() {
        // Flags are cleared first, then the singletons are reset and the receiver unregistered,
        // and System.exit(0) ends the process last. Any exception on the way, such as a call
        // before init left s_context null, is printed and skips the remaining steps, including the
        // exit.
        try {
            isExit = true;
            isInit = false;
            ActionDispatcher.getInstance().clearInstance();
            UiManager.getInstance().release();

            ApiResponseHandler.getInstance().reset();
            SessionManager.getInstance().reset();

            s_context.unregisterReceiver(MMNetworkChangeReceiver.getInstance());
            DownloadHelper.resetManager();

            MMNetworkChangeReceiver.getInstance().clearInstance();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLoginCallBack(MMApiCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    @Override
    public void setLogoutCallBack(MMApiCallBack logoutCallBack) {
        this.logoutCallBack = logoutCallBack;
    }

    private void setPayCallBack(MMApiCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    @Override
    public void setBindCallBack(MMApiCallBack bindCallBack) {
        this.bindCallBack = bindCallBack;
    }

    @Override
    public void showUserCenter() {
        UiNavigator.openUserCenter();
    }

    @Override
    public void showGameREC() {
        // Opens the same UI as the floating menu's "/app/recommend" entry.
        UiNavigator.openFloatBall();
    }

    @Override
    public void bindPhone(MMApiCallBack mmApiCallBack) {
        // The bind outcome arrives later through callBack with MM_NOTICE_BIND_PHONE.
        setBindCallBack(mmApiCallBack);
        UiNavigator.openBindPhone();
    }

    @Override
    public void showFloat(@NonNull Activity activity, boolean isShow) {
        // The flag and current activity are recorded even when nothing is shown, so onResume can
        // honour the request after a login.
        this.isShowFloat = isShow;
        SessionManager.setCurrentActivity(activity);
        // The ball is shown only when a user id exists; after logout the id is empty, so the
        // request falls through to hiding.
        if (isShow && !TextUtils.isEmpty(SessionManager.getInstance().getUserId())) {//显示且当前已经登录

            if (floatView == null) {
                floatView = new MMFloatView(activity);
            } else {
                // An existing ball is removed from its window and rebuilt for the new activity, so
                // only one ball is ever attached at a time.
                floatView.removeFromWindow();
                floatView = new MMFloatView(activity);
            }
            floatView.show();
        } else {
            if (floatView != null) {
                // Hiding keeps the view object, unlike logoutIn, which removes it and drops the
                // reference.
                floatView.hide();
            }
        }

    }

    public void checkLogin() {
        // Request 107 is sent only when both the saved user name and token are non-empty;
        // otherwise nothing happens and no callback fires.
        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserName()) && !TextUtils.isEmpty(SessionManager.getInstance().getUserToken())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", SessionManager.getInstance().getUserName());
            params.put("token", SessionManager.getInstance().getUserToken());
            ActionDispatcher.getInstance().sendRequest(107, params);
        }
    }

    /**
     * Turns internal notices into public results: login builds an MMUser from the session, logout
     * runs logoutIn, pay reads a JSONObject and bind-phone reads a String.
     */
    public void callBack(int code, Object obj) {
        if (code == MMAPI.MM_NOTICE_LOGIN) {
            //登录成功
            MMApiResult apiResult = new MMApiResult();
            // Any exception while reading the session, such as missing user info, turns the result
            // into code -3 with the data-error message instead of a partial user.
            try {
                MMUser user = new MMUser();
                user.setBindPhone(SessionManager.getInstance().isBindPhone());
                user.setSign(SessionManager.getInstance().getUserInfo().getSign());
                user.setUid(SessionManager.getInstance().getUserId());

                String nickName = SessionManager.getInstance().getUserInfo().getNickName();
                String headImgUrl = SessionManager.getInstance().getUserInfo().getHeadImgUrl();
                // Nick name and head image URL travel in the extend map, not as MMUser fields.
                HashMap<String, String> map = new HashMap<>();
                map.put("nickName", nickName);
                map.put("headImgUrl", headImgUrl);
                user.setExtend(map);
                apiResult.setnCode(0);
                apiResult.setData(user);
            } catch (Exception e) {
                e.printStackTrace();
                apiResult.setnCode(-3);
                apiResult.setSzDesc("数据错误");
            }
            if (loginCallBack != null) {
                loginCallBack.operateFinished(apiResult);
            }
        } else if (code == MMAPI.MM_NOTICE_LOGOUT) {//注销登录
            logoutIn();
        } else if (code == MM_NOTICE_PAY) {//支付回调
            boolean bSuccess;
            MMApiResult apiResult = new MMApiResult();
            try {
                // obj must be a JSONObject with bSuccess, cpOrderId, mmOrderId and desc; any
                // missing key gives code -3. For example,
                // {"bSuccess":false,"cpOrderId":"a","mmOrderId":"b","desc":"x"} yields code -1,
                // desc "x" and both order ids in the data.
                JSONObject jsonObject = (JSONObject) obj;
                bSuccess = jsonObject.getBoolean("bSuccess");
                MMPayResp resp = new MMPayResp();
                resp.setCpOrderID(jsonObject.getString("cpOrderId"));
                resp.setMmOrderSN(jsonObject.getString("mmOrderId"));
                apiResult.setData(resp);
                if (bSuccess) {
                    apiResult.setnCode(0);
                } else {
                    apiResult.setnCode(-1);
                }
                apiResult.setSzDesc(jsonObject.getString("desc"));
            } catch (JSONException e) {
                e.printStackTrace();
                apiResult.setnCode(-3);
                apiResult.setSzDesc("数据错误");
            }
            if (payCallBack != null) {
                payCallBack.operateFinished(apiResult);
            }
        } else if (code == MM_NOTICE_BIND_PHONE) {//绑定手机号
            MMApiResult apiResult = new MMApiResult();

            // Only the exact string "1" counts as success (code 0); any other string gives code
            // -1.
            if (((String) obj).equals("1")) {
                apiResult.setnCode(0);
                apiResult.setSzDesc("绑定成功");
            } else {
                apiResult.setnCode(-1);
                apiResult.setSzDesc("绑定失败");
            }
            if (bindCallBack != null) {
                bindCallBack.operateFinished(apiResult);
            }
        }
    }

    @Override
    public void callExtendMethod(String mode, Map data, MMApiCallBack apiCallBack) {
        // Each mode reads its own key from data: "wxAppid", "qqAppid" or "activity". Unknown modes
        // are ignored, and apiCallBack is not called in any branch.
        switch (mode) {
            case "weixinLogin":
                WeixinLogin((String) data.get("wxAppid"));
                break;
            case "qqLogin":
                QQLogin((String) data.get("qqAppid"));
                break;
            case "onWXonCreate":
                onWXonCreate((Activity) data.get("activity"));
                break;
            case "showLogin":
                showLogin();
                break;
            case "quickLogin":
                quickLogin();
                break;
            case "checkLogin":
                checkLogin();
                break;
        }
    }

    /*微信回调*/
    public void onWXonCreate(Activity activity) {
        // The app id comes from SessionManager, so WeixinLogin must have run earlier in the
        // process for the intent to be matched to the same app.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, SessionManager.getInstance().getWxAppId());
        wxapi.handleIntent(activity.getIntent(), new WxLoginHandler(activity));
    }


    public void QQLogin(String qqAppId) {
        // Uses the current activity from SessionManager; the result comes back through
        // onActivityResult to QqLoginHandler.handleActivityResult.
        QqLoginHandler.login(qqAppId, SessionManager.getCurrentActivity());
    }

    /**
     * Not static, so menu items can call contactService and showUserCenter on the enclosing MMAPI.
     */
    public class FloatMenuListener implements ItemClickListener {

        @Override
        public void onItemClick(MenuItem item) {

            Logger.logDebug("menuItemClicked", item.getName());

            // Content type 1 holds a local route in contentParam; any other type treats
            // contentParam as a web page address.
            if (item.getContentType() == 1) {// 本地ui
                String contentId = item.getContentParam();
                switch (contentId) {

                    case "/custom/center": // 客服
                        contactService();
                        break;
                    case "/user/center": // 用户中心
                        showUserCenter();
                        break;
                    case "/news/center": // 消息中心

                        UiNavigator.openUi(21, null);
                        break;
                    case "/app/recommend": // 游戏推荐
                        UiNavigator.openFloatBall();
                        break;
                    case "/user/certification": // 实名认证
                        // Verified users get UI 25, unverified users UI 24, so the same menu entry
                        // leads to two screens.
                        boolean isAuth = SessionManager.getInstance().getUserInfo().isAuth();
                        if (isAuth) {
                            UiNavigator.openUi(25, null);
                        } else {
                            UiNavigator.openUi(24, null);
                        }
                        break;
                    default:
                        // Unknown routes only show a toast, so a new server-side route needs a
                        // case here before it works.
                        ToastUtil.showLong("功能模块正在维护中");
                        break;
                }
            } else {
                // The item's name, height and width size the page, with the fixed 100 passed
                // alongside them.
                UiNavigator.openWebPage(item.getContentParam(), item.getName(), 100, item.getWebPageHeight(), item.getWebPageWidth());
            }

            // The menu is dismissed after every click, including the unknown-route toast case.
            MMFloatView.dismissMenu();
        }
    }

}
