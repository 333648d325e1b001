/*
 * Maps the "data" value of a successful reply to a model object chosen by the action code. Each
 * known case first checks that the value has the expected JSON type, and leaves the result null
 * when it does not. In the cases that catch JSONException, a parse failure also leaves the result
 * null instead of failing. ApiRequest then reports success with null data. Actions without a case
 * pass the raw value through unchanged.
 */
package com.veltano.mmapi.action.net;

import com.veltano.mmapi.model.AdInfo;
import com.veltano.mmapi.model.AppConfig;
import com.veltano.mmapi.model.GamePage;
import com.veltano.mmapi.model.JsonObjectParser;
import com.veltano.mmapi.model.MenuItem;
import com.veltano.mmapi.model.NewsPage;
import com.veltano.mmapi.model.OrderInfo;
import com.veltano.mmapi.model.PayResponse;
import com.veltano.mmapi.model.PayTypes;
import com.veltano.mmapi.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应解析器 - 根据action解析JSON数据
 */
public class ResponseParser {

    static Object parseResponse(Object data, int action) {
        Object parsedData = null;

        switch (action) {
            // Action 155 expects an object and fills a PayResponse from it.
            case 155: {
                // 支付订单
                try {
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject) data;
                        PayResponse payResponse = new PayResponse();
                        payResponse.parseJson(json);
                        parsedData = payResponse;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Action 132 expects an array of objects; the list is assigned only after the loop
            // ends, so one bad element drops the whole result to null rather than returning part
            // of the list.
            case 132: {
                // 订单信息列表
                try {
                    if (data instanceof JSONArray) {
                        JSONArray array = (JSONArray) data;
                        List<OrderInfo> orders = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            OrderInfo orderInfo = new OrderInfo();
                            orderInfo.parseJson(json);
                            orders.add(orderInfo);
                        }
                        parsedData = orders;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Action 123 expects an array and hands it to MenuItem.parseList.
            case 123: {
                // 菜单列表
                if (data instanceof JSONArray) {
                    List<MenuItem> list = MenuItem.parseList((JSONArray) data);
                    parsedData = list;
                }
                break;
            }
            // Action 128 expects an object and fills a GamePage from it.
            case 128: {
                try {
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject) data;
                        GamePage gamePage = new GamePage();
                        gamePage.parseJson(json);
                        parsedData = gamePage;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // These nine actions all return user data, which is parsed into a UserInfo by the
            // generic JsonObjectParser.
            case 113:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 153:
            case 109: {
                // 用户信息
                JsonObjectParser parser = new JsonObjectParser();
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    UserInfo userInfo = parser.parseJson(json, UserInfo.class);

                    parsedData = userInfo;
                }
                break;
            }
            // Action 101 yields an AppConfig through the same generic parser.
            case 101: {
                JsonObjectParser parser = new JsonObjectParser();
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    AppConfig appConfig = parser.parseJson(json, AppConfig.class);
                    parsedData = appConfig;
                }
                break;
            }
            case 115: {
                // 广告
                try {
                    if (data instanceof JSONObject) {
                        // The list sits under "adList" inside the object; if that key is missing,
                        // getJSONArray throws and the result stays null.
                        JSONArray array = ((JSONObject) data).getJSONArray("adList");

                        List<AdInfo> list = AdInfo.parseList(array);
                        parsedData = list;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Action 116 yields a PayTypes through the generic parser.
            case 116: {
                // 支付类型
                JsonObjectParser parser = new JsonObjectParser();
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    PayTypes payTypes = parser.parseJson(json, PayTypes.class);
                    parsedData = payTypes;
                }
                break;
            }
            // Action 124 expects an object and fills a NewsPage from it.
            case 124: {
                // 公告
                try {
                    if (data instanceof JSONObject) {
                        JSONObject json = (JSONObject) data;
                        NewsPage newPage = new NewsPage();
                        newPage.parseJson(json);
                        parsedData = newPage;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Any other action gets the value exactly as the reply held it, whether object, array
            // or primitive.
            default: {
                parsedData = data;
                break;
            }
        }
        return parsedData;
    }
}
