/*
 * Single no-argument callback interface signalled when initialization ends.
 */
package com.veltano.mmapi.interfaces;

/**
 * 初始化结束后的回调
 */

public interface InitCallBack {
    void onInitEnd();
}
