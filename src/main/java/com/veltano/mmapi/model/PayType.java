/*
 * Describes one payment method (flag, name, sort order and icon) and parses a JSON array of them
 * into a list sorted by sortOrder.
 */
package com.veltano.mmapi.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式模型
 *
 */
public class PayType extends BaseModel {

    //支付标识
    private String payFlag;
    //支付名称
    private String payName;
    //排序顺序
    private int sortOrder;
    //支付图标
    private String iconUrl;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // All four keys are required; a missing one throws JSONException up to parseList.
        payFlag = json.getString("payFlag");
        sortOrder = json.getInt("sortOrder");
        payName = json.getString("payName");
        iconUrl = json.getString("iconUrl");
    }

    public static ArrayList<PayType> parseList(JSONArray res) {
        ArrayList<PayType> items = new ArrayList<PayType>();
        try {
            for (int i = 0; i < res.length(); i++) {
                JSONObject json = (JSONObject) res.get(i);

                PayType item = new PayType();
                item.parseJson(json);
                items.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A bad element empties the list, so the sort below runs on nothing and the method
            // returns no pay types.
            items.clear();
        }
        // Sorts ascending by sortOrder; e.g. orders 3, 1, 2 come back as 1, 2, 3, and because
        // Collections.sort is stable, equal orders keep their array order.
        Collections.sort(items,new Comparator<PayType>(){

            @Override
            public int compare(PayType o1, PayType o2) {
                return o1.getSortOrder() - o2.getSortOrder();
            }
        });
        return items;
    }

    public String getPayFlag() {
        return payFlag;
    }

    public String getPayName() {
        return payName;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
