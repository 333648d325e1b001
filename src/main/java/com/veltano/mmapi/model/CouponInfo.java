/*
 * Holds a coupon's description, value, id and the next coupon's description, all read from one
 * JSON object.
 */
package com.veltano.mmapi.model;

import org.json.JSONObject;

/**
 * 优惠券信息
 *
 */
public class CouponInfo extends BaseModel {

    //描述信息
    String description;
    //额度
    String parValue;
    //优惠券ID
    String couponUserId;
    //下一张优惠券描述信息
    String nextCouponDescription;


    @Override
    public void parseJson(JSONObject json)  {

        description = getStringOrEmpty(json, "desc");
        parValue = getStringOrEmpty(json, "parValue");
        couponUserId = getStringOrEmpty(json, "couponUserId");
        nextCouponDescription = getStringOrEmpty(json, "nextCouponDesc");
    }

    public String getDescription() {
        return description;
    }

    public String getParValue() {
        return parValue;
    }

    public String getCouponUserId() {
        return couponUserId;
    }

    public String getNextCouponDescription() {
        return nextCouponDescription;
    }
}
