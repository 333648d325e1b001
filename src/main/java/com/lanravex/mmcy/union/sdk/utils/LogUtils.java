package com.lanravex.mmcy.union.sdk.utils;

import com.lanravex.snake.GameLog;

/**
 * The union SDK's log calls; they go to GameLog, which does the same under other names.
 */
public class LogUtils {
    public static void d(String msg) {
        GameLog.logInfo(msg);
    }

    public static void e(String msg) {
        GameLog.logError(msg);
    }
}
