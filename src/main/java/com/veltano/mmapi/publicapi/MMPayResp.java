/*
 * Plain payment-result bean with the game's order ID, the platform order serial and a string map
 * of extras; every field is null until set.
 */
package com.veltano.mmapi.publicapi;

import java.util.Map;

/**
 * explain: 支付回调参数
 **/

public class MMPayResp {
    /**
     * cpOrderID 游戏cp的订单号
     */
    private String cpOrderID;
    /**
     * mmOrderSN SDK平台的订单号
     */
    private String mmOrderSN;
    /**
     * extend 扩展参数
     */
    private Map<String, String> extend;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getMmOrderSN() {
        return mmOrderSN;
    }

    public void setMmOrderSN(String mmOrderSN) {
        this.mmOrderSN = mmOrderSN;
    }

    public Map<String, String> getExtend() {
        return extend;
    }

    /**
     * Keeps the caller's map reference, so later changes to that map show through getExtend.
     */
    public void setExtend(Map<String, String> extend) {
        this.extend = extend;
    }
}
