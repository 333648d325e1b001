/*
 * Single no-argument callback interface for a completed logout.
 */
package com.veltano.mmapi.interfaces;

/**
 * 注销的回调
 */

public interface LoginOutCallBack {
    void onLoginOut();
}
