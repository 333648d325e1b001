/*
 * Builds one signed, encrypted call for an action and sends it through HttpRequest. The
 * constructor merges fixed device and session fields with the caller's params. send() signs the
 * map, adds the signature, serializes the map to JSON, encrypts it, and posts only the action code
 * and the ciphertext to baseUrl plus "/v2/sdk/api". The reply's "data" field is decrypted and
 * turned into an ApiResponse. Every path, failures included, ends in callback.onResult: code 0 or
 * the server's result when a reply is decoded, -1 when local processing fails, and -2 on a network
 * error.
 */
package com.veltano.mmapi.action.net;

import com.veltano.mmapi.action.CryptoUtils;
import com.veltano.mmapi.action.LogReporter;
import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.util.DeviceInfo;
import com.veltano.mmapi.util.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * API 请求体
 */
class ApiRequest {
    private static final String TAG = ApiRequest.class.getSimpleName();
    private int action;
    private HashMap<String, String> params;
    private Object tag;
    public String baseUrl;
    private LogReporter logReporter;
    /**
     * Package-visible so ApiClient.cancel can disconnect it.
     */
    HttpRequest client;

    ApiRequest(String baseUrl, int action, HashMap<String, String> params, Object tag) {
        this.action = action;
        this.params = new HashMap<>();
        this.tag = tag;
        this.baseUrl = baseUrl;

        // Common fields are filled first, so a caller param with the same key, such as "appId",
        // replaces the common value.
        fillCommonParams();

        // 添加扩展参数
        if (params != null && !params.isEmpty()) {
            this.params.putAll(params);
        }

        client = new HttpRequest();
    }

    /**
     * 填充公共参数
     */
    private void fillCommonParams() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();

        params.put("appId", SessionManager.getInstance().getAppId());
        params.put("udid", deviceInfo.getFallbackId());
        params.put("imei", deviceInfo.getDeviceUuid());
        params.put("imsi", deviceInfo.getImsi());
        params.put("mac", deviceInfo.getMacAddress());
        params.put("gameVer", deviceInfo.getAppVersion());
        params.put("sdkVersion", "2.0.39");
        params.put("osInfo", deviceInfo.getSdkVersion());

        String displayData = deviceInfo.getModel() + "&" + deviceInfo.getDensityDpi();
        params.put("deviceInfo", displayData);

        params.put("requestId", deviceInfo.getRandomId());
        params.put("source", deviceInfo.getChannel());
        params.put("platform", "android");
    }

    /**
     * 发送请求
     */
    void send(final ResponseCallback<ApiResponse> callback) {
        try {
            // 数据签名
            String sign = CryptoUtils.signParams(params);
            // The signature is computed before "sign" is added, so it never covers itself; the map
            // that gets serialized and encrypted includes it.
            params.put("sign", sign);

            // JSON 格式
            final String json = new JSONObject(params).toString();

            // 加密
            String encryptedData = CryptoUtils.encryptRsa(json);

            // 构建请求参数
            final HashMap<String, String> requestParams = new HashMap<>();
            // Only these two fields travel outside the encrypted payload; every parameter, the
            // signature included, sits inside "data".
            requestParams.put("action", Integer.toString(action));
            requestParams.put("data", encryptedData);


            Logger.logDebug("MMHttpClient", params.toString());
            Logger.logDebug("MMHttpClient", requestParams.toString());

            // 构建请求URL
            String url = baseUrl + "/v2/sdk/api";
            // Action 207 gets no timing reporter, in line with its separate handling in
            // ApiClient.cancel.
            if (action != 207) {
                logReporter = new LogReporter();
                logReporter.markStart();
            }
            client.request(url, requestParams, new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object response) {
                    // The reporter is cleared after its first use, so each send reports timing at
                    // most once.
                    if (logReporter != null) {
                        logReporter.reportIfSlow(action, baseUrl, json);
                        logReporter = null;
                    }
                    try {
                        // The raw response must be a String holding a JSON object with a "data"
                        // field; a cast or parse failure goes to the catch below and yields code
                        // -1.
                        JSONObject jsonObject = new JSONObject((String) response);
                        String resultData = jsonObject.getString("data");
                        String decryptedData = CryptoUtils.decryptRsa(resultData);
                        Logger.logDebug(TAG, decryptedData);

                        ApiResponse apiResponse = new ApiResponse();
                        apiResponse.setAction(action);
                        apiResponse.setTag(tag);

                        JSONObject dataObj = new JSONObject(decryptedData);
                        int result = dataObj.getInt("result");
                        apiResponse.setCode(result);
                        // Result 0 means success, and the inner "data" value is mapped by
                        // ResponseParser according to the action; any other result carries the
                        // server's "msg" instead, and a missing "msg" throws and turns the
                        // response into code -1.
                        if (result == 0) {
                            apiResponse.setData(ResponseParser.parseResponse(dataObj.get("data"), action));
                        } else {
                            String errMsg = dataObj.getString("msg");
                            apiResponse.setMsg(errMsg);
                        }
                        callback.onResult(apiResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ApiResponse errResponse = new ApiResponse();
                        errResponse.setCode(-1);
                        errResponse.setAction(action);
                        errResponse.setMsg("数据异常");
                        errResponse.setTag(tag);
                        callback.onResult(errResponse);
                    }
                }

                // Network failures map to code -2 with a fixed message; the error text received
                // here is not passed on.
                @Override
                public void onError(String error) {
                    ApiResponse errResponse = new ApiResponse();
                    errResponse.setAction(action);
                    errResponse.setCode(-2);
                    errResponse.setMsg("网络请求失败,请稍后再试");
                    errResponse.setTag(tag);
                    callback.onResult(errResponse);
                }
            });
        } catch (Exception e) {
            // Failures in signing, JSON building or encryption are reported as -1 before any
            // network call is made.
            e.printStackTrace();
            ApiResponse errResponse = new ApiResponse();
            errResponse.setCode(-1);
            errResponse.setAction(action);
            errResponse.setMsg("数据签名异常");
            errResponse.setTag(tag);
            callback.onResult(errResponse);
        }
    }
}
