/*
 * Listener receiving an int state plus an ActionCallback to answer through.
 */
package com.veltano.mmapi.dialog.callback;

public interface ResultCallback {

    void onResult(int wifiState, ActionCallback callback);
}
