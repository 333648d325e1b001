/*
 * Groups the pay methods on offer with the coupon that applies, both parsed from one JSON object.
 */
package com.veltano.mmapi.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式
 *
 */
public class PayTypes extends BaseModel {

    private ArrayList<PayType> payTypes;
    private CouponInfo payCoupon;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // Pay types come back sorted, and a bad entry only empties that list; but a missing
        // "payTypeList" or "payCoupon" key throws.
        payTypes = PayType.parseList(json.getJSONArray("payTypeList"));
        payCoupon = new CouponInfo();
        payCoupon.parseJson(json.getJSONObject("payCoupon"));
    }

    public ArrayList<PayType> getPayTypes() {
        return payTypes;
    }

    public CouponInfo getPayCoupon() {
        return payCoupon;
    }

}
