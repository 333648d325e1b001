/*
 * Parses the reply to a payment request, whose shape depends on "isChoice": either a ready order
 * with a third-party pay URL and signature, or a set of pay types to choose from.
 */
package com.veltano.mmapi.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式响应参数
 *
 */
public class PayResponse extends BaseModel {

    //第三方支付地址
    private  String payUrl;
    //附加信息
    private  String extraInfo;
    ///签名验证数据
    private  String sign;
    //支付方式列表
    private PayTypes payTypes;
    //支付选择状态
    private int choice;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        choice = json.getInt("isChoice");
        // Only 1 means an order was made; any other value, e.g. 0, leaves payUrl null and fills
        // payTypes instead, so callers check getChoice first.
        if(choice == 1) {
            JSONObject model = json.getJSONObject("createOrderRespModel");
            payUrl = model.getString("payUrl");
            extraInfo = model.getString("extraInfo");
            sign = model.getString("sign");
        }else {
            payTypes = new PayTypes();
            payTypes.parseJson(json.getJSONObject("payTypesRespModel"));
        }
    }

    public String getPayUrl() {
        return payUrl;
    }

    public PayTypes getPayTypes() {
        return payTypes;
    }

    public int getChoice() {
        return choice;
    }
}
