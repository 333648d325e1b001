/*
 * Single no-argument callback interface for a successful phone binding.
 */
package com.veltano.mmapi.interfaces;

/**
 * 终端绑定手机的回调
 */

public interface BindPhoneCallBack {
    void onBindPhoneSuccess();
}
