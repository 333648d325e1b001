/*
 * Forwards the Android Application lifecycle into the UnionSDK singleton, which relays each event
 * to the proxy application classes it loads. attachBaseContext runs before onCreate, so the
 * proxies are built there and only then receive onCreate.
 */
package com.lanravex.mmcy.union.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.lanravex.mmcy.union.sdk.exception.UnionCrash;

public class UnionApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        UnionCrash.init(this,true);
        UnionSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before the SDK is called, because the SDK then loads proxy classes by name
        // through reflection.
        MultiDex.install(this);
        UnionSDK.getInstance().onAppAttachBaseContext(this,base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnionSDK.getInstance().onAppConfigurationChanged(this,newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        UnionSDK.getInstance().onTerminate();
    }
}
