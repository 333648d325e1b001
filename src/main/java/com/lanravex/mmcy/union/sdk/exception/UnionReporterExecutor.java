package com.lanravex.mmcy.union.sdk.exception;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.lanravex.mmcy.union.sdk.UnionContext;
import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.http.UnionErrorLogRequest;
import com.lanravex.mmcy.union.sdk.utils.Constants;

/**
 * Sends a crash to the union server's error log, then hands it to the handler that was there
 * before.
 */
public class UnionReporterExecutor {
    /** How long the crashing thread waits for the upload before the previous handler runs. */
    private static final long REPORT_WAIT_MS = 3000;
    private final Thread.UncaughtExceptionHandler previousHandler;
    private boolean enabled;

    public UnionReporterExecutor(Application application, Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void execute(Thread thread, Throwable ex) {
        if (enabled && UnionSDK.getInstance().getUnionContext() != null) {
            final String content = Log.getStackTraceString(ex);
            // The request answers through a Handler, so it is made from a thread with a Looper.
            HandlerThread reporter = new HandlerThread("UnionCrashReport");
            reporter.start();
            new Handler(reporter.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new UnionErrorLogRequest().report(UnionContext.getInstance().getApiUrl().getErrorLog(),
                            Constants.LOG_TYPE_APP_CRASH, content);
                }
            });
            try {
                Thread.sleep(REPORT_WAIT_MS);
            } catch (InterruptedException ignored) {
            }
            reporter.quit();
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
