/*
 * Each instance times one request: markStart records when it began, and reportIfSlow uploads a
 * type-1 log through action 207 when reporting is on and the elapsed time exceeds the shared
 * timeout. A failed upload stores its content in prefs, keyed by the start time, and
 * resendSavedCrash later retries every stored entry.
 */
package com.veltano.mmapi.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltano.mmapi.action.net.ApiCallback;
import com.veltano.mmapi.action.net.ApiClient;
import com.veltano.mmapi.action.net.ApiResponse;

import java.util.HashMap;

/**
 * Times a platform request and uploads a log (action 207) when it took longer than the init reply
 * allows. A log that can't be sent is kept and sent again by resendSavedCrash.
 */
public class LogReporter {
    private static final String SAVED_LOGS = "mm_saved_logs";
    private static boolean enabled;
    /**
     * This is zero until it is set, so with reporting on, any request longer than 0 ms is
     * reported.
     */
    private static int timeoutMillis;
    private long startTime;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void setTimeoutMillis(int millis) {
        timeoutMillis = millis;
    }

    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    public void reportIfSlow(int action, String baseUrl, String json) {
        long cost = System.currentTimeMillis() - startTime;
        // Example: with timeoutMillis 3000, a request that takes 3200 ms is reported and one that
        // takes exactly 3000 ms is not.
        if (enabled && cost > timeoutMillis) {
            HashMap<String, String> params = new HashMap<>();
            params.put("logType", "1");
            params.put("apiUrl", baseUrl + "/v2/sdk/api");
            params.put("action", String.valueOf(action));
            params.put("costTime", String.valueOf(cost));
            params.put("content", json);
            upload(params, String.valueOf(startTime));
        }
    }

    /**
     * Sends again each log whose upload failed before.
     */
    public void resendSavedCrash() {
        for (String key : prefs().getAll().keySet()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("logType", "1");
            params.put("content", prefs().getString(key, ""));
            // The entry is removed before the upload. A failed retry writes it back under the same
            // key, so it is not lost, but only content and logType are sent again.
            prefs().edit().remove(key).commit();
            upload(params, key);
        }
    }

    private void upload(final HashMap<String, String> params, final String key) {
        ApiClient.getInstance().request(207, params, new ApiCallback() {
            @Override
            public void onResponse(HashMap<String, String> request, ApiResponse response) {
                if (response.getCode() != 0) {
                    prefs().edit().putString(key, params.get("content")).commit();
                }
            }
        });
    }

    private static SharedPreferences prefs() {
        return SessionManager.getInstance().getContext().getSharedPreferences(SAVED_LOGS, Context.MODE_PRIVATE);
    }
}
