/*
 * Holds one order query result: order number, paid amount, coupon amount, creation date and
 * payment status, all kept as strings read leniently from JSON.
 */
package com.veltano.mmapi.model;

import org.json.JSONObject;

/**
 * 订单查询信息
 *
 */
public class OrderInfo extends BaseModel {

    //订单号
    String orderSn;
    //支付金额
    String payMoney;
    //优惠券金额
    String couponMoney;
    //创建日期
    String createDate;
    //支付状态
    String payStatus;

    @Override
    public void parseJson(JSONObject json) {
        orderSn = getStringOrEmpty(json,"orderSn");
        payMoney = getStringOrEmpty(json,"payMoney");
        couponMoney = getStringOrEmpty(json,"couponMoney");
        createDate = getStringOrEmpty(json,"createDate");
        payStatus = getStringOrEmpty(json,"payStatus");
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getCreateDate() {
        return createDate;
    }
}
