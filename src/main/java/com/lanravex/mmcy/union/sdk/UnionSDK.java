/*
 * Central singleton that joins the game, the configured proxy applications and the SDK plugins.
 * When the process starts, the Application forwards attachBaseContext. That step loads the plugin
 * configuration, developer parameters and meta-data, and builds IApplicationListener proxies by
 * reflection; later Application events fan out to those proxies. The game then calls init with its
 * Activity, which registers its listener, builds UnionContext, starts each plugin and sends the
 * init request. Authentication, switch-account, logout, exit and result events reach game
 * listeners on the main thread. Activity lifecycle calls are relayed synchronously to registered
 * IActivityCallback objects.
 */
package com.lanravex.mmcy.union.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanravex.mmcy.union.sdk.base.BaseApi;
import com.lanravex.mmcy.union.sdk.entity.UToken;
import com.lanravex.mmcy.union.sdk.http.UnionInitRequest;
import com.lanravex.mmcy.union.sdk.http.UnionLoginAuthRequest;
import com.lanravex.mmcy.union.sdk.interfaces.IActivityCallback;
import com.lanravex.mmcy.union.sdk.interfaces.IApplicationListener;
import com.lanravex.mmcy.union.sdk.interfaces.IUnionSDKListener;
import com.lanravex.mmcy.union.sdk.plugin.UnionAnalytics;
import com.lanravex.mmcy.union.sdk.plugin.UnionDownload;
import com.lanravex.mmcy.union.sdk.plugin.UnionPay;
import com.lanravex.mmcy.union.sdk.plugin.UnionPush;
import com.lanravex.mmcy.union.sdk.plugin.UnionShare;
import com.lanravex.mmcy.union.sdk.plugin.UnionUpdata;
import com.lanravex.mmcy.union.sdk.plugin.UnionUser;
import com.lanravex.mmcy.union.sdk.utils.ChannelUtils;
import com.lanravex.mmcy.union.sdk.utils.Constants;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.PluginFactory;
import com.lanravex.mmcy.union.sdk.utils.SDKParams;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

import java.util.ArrayList;
import java.util.List;

public class UnionSDK {
    private static final String TAG = UnionSDK.class.getSimpleName();
    private static UnionSDK instance;
    /**
     * Filled in onAppAttachBaseContext and null before then, in which case every parameter getter
     * below returns its default.
     */
    private SDKParams developInfo;
    private Bundle metaData;
    /**
     * Set only by a successful onAuthResult, so it stays null until the first successful
     * authentication.
     */
    private UToken tokenData = null;
    /**
     * Bound to the main looper, so any work posted through it runs on the UI thread whichever
     * thread posts it.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private Activity mContext;
    /**
     * Assigned in init; getChannelId dereferences it, so that method must not be called before
     * init.
     */
    public UnionContext mUnionContext;
    /**
     * In each of these lists the order of registration is the order of notification.
     */
    private List<IUnionSDKListener> listeners = new ArrayList<>();
    private List<IActivityCallback> activityCallbacks = new ArrayList<>(1);
    private List<IApplicationListener> applicationListeners = new ArrayList<>(2);
    private Application application;

    public static synchronized UnionSDK getInstance() {
        if(instance == null) {
            instance = new UnionSDK();
        }
        return instance;
    }


    private UnionSDK() {
    }

    /**
     * 获取application
     */
    public Application getApplication() {
        return application;
    }


    public SDKParams getSDKParams() {
        return developInfo;
    }


    public Bundle getMetaData() {
        return metaData;
    }

    public int getLogicChannel() {
        // SDKTools resolves a channel string using the logic-channel prefix; an empty result gives
        // 0, and a non-numeric string makes Integer.valueOf throw NumberFormatException.
        String chStr = SDKTools.getLogicChannel(application,
                Constants.LOGIC_CHANNEL_PREFIX);
        int ch = 0;
        if (!TextUtils.isEmpty(chStr)) {
            ch = Integer.valueOf(chStr);
        }
        return ch;
    }

    public int getCurrChannel() {
        int ret = 0;
        // The logic channel overrides Union_Channel, but only when Union_Channel is present.
        // Example: Union_Channel 5 with logic channel "12" gives 12, and with no logic channel (or
        // "0") gives 5. Without Union_Channel the result is 0 even if a logic channel exists.
        if (developInfo != null && developInfo.contains("Union_Channel")) {
            ret = getLogicChannel();
            if (ret == 0) {
                ret = developInfo.getInt("Union_Channel");
            }
        }
        LogUtils.d(TAG+"-当前游戏渠道号为："+ret);
        return ret;
    }

    public int getAppID() {
        int ret = 0;
        if (developInfo != null && developInfo.contains("Union_APPID")) {
            ret = developInfo.getInt("Union_APPID");
        }
        return ret;
    }

    public String getAppKey() {
        String ret = "";
        if (developInfo != null && developInfo.contains("Union_APPKEY")) {
            ret = developInfo.getString("Union_APPKEY");
        }
        return ret;
    }
    public String getPrefixURL(){
        // Null when Union_Prefix is absent; UnionContext hands this value to ApiUrl.
        String sPrefix = null;
        if (developInfo != null && developInfo.contains("Union_Prefix")) {
            sPrefix = developInfo.getString("Union_Prefix");
        }
        return sPrefix;
    }
    public int getSDKID(){
        // -1 marks an unset SDK id, unlike the 0 default of the other numeric getters.
        int sdkid = -1;
        if (developInfo != null && developInfo.contains("Union_SDK_ID")) {
            sdkid = developInfo.getInt("Union_SDK_ID");
        }
        return  sdkid;
    }
    public String getSdkVersion(){
        String sdkVersion = "1.1.0";
        if (developInfo != null && developInfo.contains("Union_SDK_VERSION")) {
            sdkVersion = developInfo.getString("Union_SDK_VERSION");
        }
        return sdkVersion;
    }
    public String getChannelId() {
        // Returns "0" only when UnionContext holds no ChannelUtils; otherwise it returns whatever
        // the helper reports.
        String channelId = "0";
        ChannelUtils cu = mUnionContext.getChannelUtils();
        if (cu != null) {
            channelId = cu.getChannelId();
        }
        return channelId;
    }

    public void setSDKListener(IUnionSDKListener listener) {
        // Null is ignored, and so is any listener already present by equals, so registering the
        // same object twice keeps a single entry.
        if (!listeners.contains(listener)) {
            if( listener != null) {
                listeners.add(listener);
            }
        }
    }

    public void setActivityCallback(IActivityCallback listener) {
        if (!activityCallbacks.contains(listener)) {
            if( listener != null) {
                activityCallbacks.add(listener);
            }
        }
    }

    /**
     * 将Application生命周期事件传递给SDK开发者
     */
    public void onAppCreate(Application app) {
        // The Application is stored before the proxies are notified, so getApplication and
        // getLogicChannel already work inside their onProxyCreate.
        application = app;
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyCreate();
        }
    }

    /**
     * 将Application生命周期事件传递给SDK开发者。加载所有的SDK插件Application
     */
    public void onAppAttachBaseContext(Application app, Context base) {
        SDKTools.initLog(app.getApplicationInfo());
        // Clearing first means a repeated attach rebuilds the proxy list instead of appending
        // duplicates.
        applicationListeners.clear();
        // 加载配置文件
        PluginFactory.getInstance().loadPluginInfo(base);
        // 读取开发者配置信息 Union_Channel、Union_APPID、Union_APPKEY
        developInfo = PluginFactory.getInstance().getSDKParams(base);
        // 读取开发者配置的meta-data信息，可以设置多个Application proxy
        metaData = PluginFactory.getInstance().getMetaData(base);
        // The proxy entry is a comma-separated list of class names, and empty items are skipped:
        // "a,,b" yields a then b. Classes that fail to instantiate are left out.
        if (metaData.containsKey(Constants.APP_PROXY_NAME)) {
            String proxys = metaData.getString(Constants.APP_PROXY_NAME);
            String[] appNames = proxys.split(",");
            for (String appName : appNames) {
                if (TextUtils.isEmpty(appName)) {
                    continue;
                }
                LogUtils.d(TAG+"-add new sdk Application:" + appName);
                IApplicationListener lis = newApplicationInstance(app, appName);
                if (lis != null) {
                    applicationListeners.add(lis);
                }
            }
        }
        // The game's own Application class is appended after the SDK proxies, so it receives every
        // forwarded event last.
        if (metaData.containsKey(Constants.APP_GAME_NAME)) {
            String gameApp = metaData.getString(Constants.APP_GAME_NAME);
            IApplicationListener lis = newApplicationInstance(app, gameApp);
            if (lis != null) {
                LogUtils.d(TAG+"-add new game Application:" + gameApp);
                applicationListeners.add(lis);
            }
        }
        // Each proxy gets attachBaseContext here, before Application.onCreate reaches onAppCreate.
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyAttachBaseContext(base);
        }
    }

    public void onTerminate(){
        for(IApplicationListener lis : applicationListeners){
            lis.onProxyTerminate();
        }
    }

    /**
     * 设备配置发生变化时调用
     */
    public void onAppConfigurationChanged(Application app,Configuration newConfig){
       for (IApplicationListener lis : applicationListeners) {
            lis.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * using reflection to call specifed class's constructor
     */
    private IApplicationListener newApplicationInstance(Application app,
                                                        String className) {
        if (className == null || SDKTools.isNullOrEmpty(className)) {
            return null;
        }
        // A leading dot is relative to the SDK package, so ".Foo" becomes
        // "com.lanravex.mmcy.union.sdk.Foo".
        String name = className.startsWith(".") ? Constants.DEFAULT_PKG_NAME + className
                : className;
        Class<?> clazz = null;
        // The class needs an accessible no-argument constructor; failing to load or construct it
        // prints the trace and returns null, which the caller skips.
        try {
            clazz = Class.forName(name);
            return (IApplicationListener) clazz.newInstance();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 初始化
     */
    public void init(Activity act, IUnionSDKListener listener) {
        // mContext must be set before initUnionContext, because the UnionContext constructor reads
        // it through getContext together with the URL prefix.
        mContext = act;
        initListener(listener);
        initUnionContext(act);
        initPlugin();
        initRequest();
        // Reaches only IActivityCallback objects registered before init; callbacks added later
        // miss this onCreate.
        onCreate();
    }

    public void initListener(IUnionSDKListener listener) {
        // developInfo is null only if onAppAttachBaseContext never ran. Code 2 then goes only to
        // listeners registered earlier, because this listener is not added on that branch.
        if (developInfo == null) {
            onResult(2,
                    "application init failed");
        } else {
            setSDKListener(listener);
        }
    }

    public void initUnionContext(Activity act) {
        mUnionContext = UnionContext.getInstance();
    }

    public void initPlugin() {
        // Plugins start in this fixed order, after UnionContext exists.
        UnionUser.getInstance().init();
        UnionPay.getInstance().init();
        UnionPush.getInstance().init();
        UnionShare.getInstance().init();
        UnionAnalytics.getInstance().init();
        UnionDownload.getInstance().init();
        UnionUpdata.getInstance().init();
    }

    public void initRequest() {
        UnionInitRequest initRequest = new UnionInitRequest();
        initRequest.init();
    }

    public void runOnMainThread(Runnable run) {
        if (mainThreadHandler != null) {
            // Posting queues the Runnable even when the caller is already on the main thread, so
            // it runs after the current call returns.
            mainThreadHandler.post(run);
        } else {
            if (mContext != null) {
                mContext.runOnUiThread(run);
            }
        }
    }

    /**
     * 第三方登录成功
     *
     * @param result 玩家认证信息
     */
    public void onLoginResult(String result) {
        // Passes the raw third-party login string to UnionLoginAuthRequest for server
        // authentication; onSwitchAccount(String) uses the same request.
        LogUtils.d(TAG+"-lianyu sdk login success,send token to union server");
        UnionLoginAuthRequest http = new UnionLoginAuthRequest();
        http.auth(result);
    }

    public void onAuthResult(final UToken token){
        getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Failed tokens are dropped: they neither replace tokenData nor reach listeners. A
                // success is stored before the listeners run, so getUToken already returns it
                // inside their callbacks.
                if (token.isSuc()) {
                    tokenData = token;
                    for (IUnionSDKListener lis : listeners) {
                        LogUtils.d(TAG+"-union sdk login success,callback userinfo to game");
                        lis.onLoginResult(token);
                    }
                }
            }
        });
    }

    /**
     * 切换帐号
     */
    public void onSwitchAccount() {
        // One Runnable is posted per listener, so each callback runs as its own main-thread task,
        // in registration order.
        for (final IUnionSDKListener lis : listeners) {
            getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    lis.onSwitchAccount();
                }
            });
        }
    }

    /**
     * 切换帐号需要重新进行auth任务
     */
    public void onSwitchAccount(String result){
        UnionLoginAuthRequest http = new UnionLoginAuthRequest();
        http.auth(result);
    }


    /**
     * 游戏登出
     */
    public void onLogout(final String msg) {
        for (final IUnionSDKListener lis : listeners) {
            getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG+"-callback game to logout:"+msg);
                    lis.onLogout(msg);
                }
            });
        }
    }

    public void onExit() {
        for (final IUnionSDKListener lis : listeners) {
            getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG+"-callback game to exit");
                    lis.onExit();
                }
            });
        }
    }

    public void onResult(final int code, final String msg) {
        // Carries status codes such as 2 from initListener; each listener receives the code and
        // message unchanged, after they are logged.
        for (final IUnionSDKListener lis : listeners) {
            getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG+"-"+msg);
                    lis.onResult(code,msg);
                }
            });
        }
    }


    public void onCreate() {
        if (activityCallbacks != null) {
            // These Activity relays run synchronously on the calling thread and visit callbacks in
            // registration order.
            for (IActivityCallback listener : activityCallbacks) {
                listener.onCreate();
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onStart();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onPause();
            }
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onResume();
            }
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onNewIntent(newIntent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onDestroy();
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onRestart();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BaseApi's pay-switch handling sees the result before any registered callback.
        BaseApi.getBaseApi().onSwitchMSDKPay(requestCode, resultCode, data);
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onBackPressed();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (IActivityCallback listener : activityCallbacks) {
                listener.onRequestPermissionResult(requestCode, permissions,
                        grantResults);
            }
        }
    }

    public UToken getUToken(){
        return tokenData;
    }

    public Activity getContext(){
        return mContext;
    }

    public UnionContext getUnionContext() {
        return mUnionContext;
    }

    public void setUnionContext(UnionContext mUnionContext) {
        this.mUnionContext = mUnionContext;
    }
}
