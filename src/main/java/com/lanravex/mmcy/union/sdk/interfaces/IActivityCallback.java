/*
 * Hooks named after the Activity lifecycle and event callbacks, with the same arguments except
 * that onCreate takes no Bundle; ActivityCallbackAdapter gives empty defaults.
 */
package com.lanravex.mmcy.union.sdk.interfaces;

import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityCallback {
    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
