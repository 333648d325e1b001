package com.veltano.mmapi.action.net;

/**
 * 网络请求响应监听接口
 */
interface ResponseListener<T> {
    /**
     * 请求成功
     */
    void onSuccess(T response);

    /**
     * 请求失败
     */
    void onError(String error);
}
