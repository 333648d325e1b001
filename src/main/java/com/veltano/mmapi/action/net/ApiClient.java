/*
 * Singleton that turns an action code and parameters into an ApiRequest, runs it on a worker
 * thread through ThreadUtil, and hands the result to the caller's ApiCallback on the main thread.
 * The base URL is Base64-decoded from ApiConfig on first use and cached in a static field. The
 * requests map keeps one in-flight request per action, keyed by the action's decimal string.
 * Starting a request for an action first cancels the earlier one for that action, and each
 * finished request removes its own entry.
 */
package com.veltano.mmapi.action.net;

import android.text.TextUtils;
import android.util.Base64;

import com.veltano.mmapi.ApiConfig;
import com.veltano.mmapi.util.ThreadUtil;

import java.util.HashMap;

/**
 * API 客户端
 */
public class ApiClient {
    private static volatile ApiClient instance;
    private static String cachedBaseUrl = "";
    private HashMap<String, ApiRequest> requests = new HashMap<>();

    private ApiClient() {}

    /**
     * 获取单例实例
     */
    public static ApiClient getInstance() {
        // Double-checked locking: because the field is volatile, the unsynchronized first check
        // sees either null or a fully built instance.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * 发起请求
     */
    public void request(int action, HashMap<String, String> params, ApiCallback callback) {
        requestWithTag(action, params, callback, null);
    }

    /**
     * 发起请求(带tag)
     */
    public void requestWithTag(final int action, final HashMap<String, String> params, final ApiCallback callback, final Object tag) {
        // Decoding happens only while the cache is empty; later calls reuse the decoded URL.
        if (TextUtils.isEmpty(cachedBaseUrl)) {
            byte[] decodedBytes = Base64.decode(ApiConfig.getApiAddress(), Base64.DEFAULT);
            cachedBaseUrl = new String(decodedBytes);
        }

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String keyAction = Integer.toString(action);
                // Cancels any earlier request for the same action so the map holds only the newest
                // one, which the put below then replaces.
                cancel(action);
                final ApiRequest request = new ApiRequest(cachedBaseUrl,action, params, tag);
                requests.put(keyAction, request);
                request.send(new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onResult(final ApiResponse response) {
                        ThreadUtil.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResponse(params, response);
                                }
                            }
                        });
                        // Runs on the response thread right after the main-thread post, so the map
                        // entry can be removed before or while the caller's callback runs.
                        cancel(response.getAction());
                    }
                });
            }
        });
    }

    /**
     * 取消请求
     */
    public void cancel(int action) {
        String key = Integer.toString(action);
        ApiRequest request = requests.get(key);
        if (request != null) {
            // Action 207 is dropped from the map without disconnecting its HttpRequest.
            if (action != 207) {
                request.client.disconnect();
            }

            requests.remove(key);
        }
    }
}
