/*
 * Wraps android Log with a switch: messages are written only while enabled is true. enabled starts
 * false, and init sets it from ApiConfig.isDebug.
 */
package com.veltano.mmapi.util;

import android.util.Log;

import com.veltano.mmapi.ApiConfig;

public class Logger {
    private static final String TAG = Logger.class.getName();
    public static boolean enabled;

    private Logger() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    
    public static void init() {
        enabled = ApiConfig.isDebug();
    }

    public static void logDebug(String name, Object object) {
        if (enabled) {
            // Each message frames the name between runs of marker characters, then puts the
            // object's string form on the next line.
            Log.d(TAG, "\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0" + name
                    + "\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\n" + object);
        }
    }

    public static void logError(String name, Object object) {
        if (enabled) {
            Log.e(TAG, "\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0" + name
                    + "\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\n" + object);
        }
    }
}
