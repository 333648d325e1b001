/*
 * Only the first init builds a reporter with the given application; later calls change just the
 * enabled flag. Because init is synchronized, concurrent first calls still build only one
 * reporter.
 */
package com.lanravex.mmcy.union.sdk.exception;

import android.app.Application;

/**
 * Installs the crash reporter once per process.
 */
public class UnionCrash {
    private static UnionErrorReporter reporter;

    public static synchronized void init(Application application, boolean enabled) {
        if (reporter == null) {
            reporter = new UnionErrorReporter(application, enabled);
        } else {
            reporter.setEnabled(enabled);
        }
    }
}
