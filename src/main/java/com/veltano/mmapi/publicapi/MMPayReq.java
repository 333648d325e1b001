/*
 * Wraps a PayInfo and exposes its fields under the public API's names; each getter reads the
 * wrapped object on every call, so later changes to it show through.
 */
package com.veltano.mmapi.publicapi;

import com.veltano.mmapi.bean.PayInfo;

/**
 * A pay request, read from the host's PayInfo.
 */
public class MMPayReq {
    private final PayInfo payInfo;

    public MMPayReq(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /** In fen. */
    public int getPrice() {
        return payInfo.money;
    }

    public String getProductName() {
        return payInfo.subject;
    }

    public String getServerId() {
        return payInfo.serverId;
    }

    public String getCpOrderID() {
        return payInfo.billNo;
    }

    public String getExtraInfo() {
        return payInfo.extraInfo;
    }
}
