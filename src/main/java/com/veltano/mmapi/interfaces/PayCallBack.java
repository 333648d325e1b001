/*
 * Payment callback interface with success and failure hooks, each given a PayResp.
 */
package com.veltano.mmapi.interfaces;

import com.veltano.mmapi.bean.PayResp;

/**
 * 交易的的回调
 */

public interface PayCallBack {
    void onSuccess(PayResp payResp);
    void onFailure(PayResp payResp);
}
