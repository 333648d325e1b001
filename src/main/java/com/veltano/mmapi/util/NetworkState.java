/*
 * Classifies the current connection as none, Wi-Fi or mobile from the active network that the
 * connectivity service reports, reached through the session manager's stored context; isWifi
 * compares against that classification.
 */
package com.veltano.mmapi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltano.mmapi.action.SessionManager;

public class NetworkState {
    public static boolean isWifi() {
        return "NETWORK_WIFI".equals(getNetworkState());
    }

    /**
     * NETWORK_NO, NETWORK_WIFI or NETWORK_MOBILE.
     */
    public static String getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) SessionManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network, or one not yet connected all count as no network.
        if (info == null || !info.isConnected()) {
            return "NETWORK_NO";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "NETWORK_WIFI" : "NETWORK_MOBILE";
    }
}
