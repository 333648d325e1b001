/*
 * Listens to application-wide activity lifecycle callbacks and records each newly created or
 * resumed activity in SessionManager as the current one; the other callbacks do nothing.
 * Registration happens once per tracker, through register.
 */
package com.veltano.mmapi.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.veltano.mmapi.action.SessionManager;

/**
 * Keeps SessionManager's current activity the one on top.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker instance;
    /**
     * Guards against registering the same callbacks twice, which would deliver every event twice.
     */
    private boolean registered;

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void register(Context context) {
        if (!registered) {
            // Goes through the application context, so any context from the app works.
            registered = true;
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on create as well as on resume, so an activity counts as current even before it
        // resumes.
        SessionManager.setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SessionManager.setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
