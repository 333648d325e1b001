/*
 * Hooks mirroring Application's create, attachBaseContext, configuration-change and terminate
 * callbacks.
 */
package com.lanravex.mmcy.union.sdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);

    void onProxyTerminate();
}
