/*
 * Installs itself as the default uncaught-exception handler and hands each uncaught throwable,
 * with its thread, to a UnionReporterExecutor.
 */
package com.lanravex.mmcy.union.sdk.exception;

import android.app.Application;

public class UnionErrorReporter implements Thread.UncaughtExceptionHandler {
	private final UnionReporterExecutor mReporterExecutor;

	UnionErrorReporter(Application application, boolean enabled) {
		// Read before installing this handler, so the executor keeps the one previously in place.
		Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

		mReporterExecutor = new UnionReporterExecutor(application,previousHandler);
		mReporterExecutor.setEnabled(enabled);

		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void setEnabled(boolean enabled) {
		mReporterExecutor.setEnabled(enabled);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		mReporterExecutor.execute(t, e);
	}

}
