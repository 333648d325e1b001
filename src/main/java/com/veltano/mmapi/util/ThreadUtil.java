/*
 * Runs work off the main thread on one shared pool and posts work back to the main thread through
 * a Handler on the main looper.
 */
package com.veltano.mmapi.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static LinkedBlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<>();
    /**
     * Because the queue has no bound, the executor never creates more than the 10 core threads,
     * and extra tasks wait in the queue. The maximum of 20 and the 60 ms keep-alive apply only to
     * threads beyond the core, so they do not come into play.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(10, 20, 60, TimeUnit.MILLISECONDS, taskQueue, new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r);
        }
    });

    public static void execute(Runnable r) {
        threadPool.execute(r);
    }

    public static void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * delayTime is in milliseconds, and r runs on the main thread.
     */
    public static void postDelayed(Runnable r, int delayTime) {
        mainHandler.postDelayed(r, delayTime);
    }
}
