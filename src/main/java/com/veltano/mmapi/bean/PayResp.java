/*
 * Read-only result of a purchase: the constructor takes the order identifiers from both sides, and
 * the getters expose them along with an extra map.
 */
package com.veltano.mmapi.bean;

import java.util.Map;

public class PayResp {
    private String cpOrderID;
    private String mmOrderSN;
    private Map<String, String> extend;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getMmOrderSN() {
        return mmOrderSN;
    }

    public PayResp(String cpOrderID, String mmOrderSN) {
        this.cpOrderID = cpOrderID;
        this.mmOrderSN = mmOrderSN;
    }

    public Map<String, String> getExtend() {
        return extend;
    }
}
