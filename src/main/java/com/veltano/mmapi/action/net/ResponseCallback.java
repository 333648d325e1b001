/*
 * Single-method callback that hands over a typed result through onResult.
 */
package com.veltano.mmapi.action.net;

/**
 * 通知网络处理结果
 */
public interface ResponseCallback<T> {
    void onResult(T response);
}
