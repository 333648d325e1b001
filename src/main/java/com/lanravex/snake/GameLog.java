/*
 * Wraps android.util.Log under one fixed tag, with a static switch that silences error, info and
 * warning output for the whole process at once.
 */
package com.lanravex.snake;

import android.util.Log;

public class GameLog {
    private static String LOG_TAG = "snake";
    /**
     * Starts true, so every call writes until setIsShowLog(false) turns all four methods off.
     */
    private static boolean isShowLog = true;

    public static void setIsShowLog(boolean value){
        isShowLog = value;
    }
    public static void logError(String msg) {
        if (isShowLog)
            Log.e(LOG_TAG, msg);
    }

    public static void logError(String msg, Throwable tr) {
        if (isShowLog)
            Log.e(LOG_TAG, msg, tr);
    }

    public static void logInfo(String msg) {
        if (isShowLog)
            Log.i(LOG_TAG, msg);
    }

    public static void logWarning(String msg) {
        if (isShowLog)
            Log.w(LOG_TAG, msg);
    }
}
