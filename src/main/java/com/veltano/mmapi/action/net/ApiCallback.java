/*
 * Callback that receives a request's original parameters and its response.
 */
package com.veltano.mmapi.action.net;

import java.util.HashMap;

/**
 * API 请求回调接口
 */
public interface ApiCallback {

    void onResponse(HashMap<String,String> params,ApiResponse response);
}
