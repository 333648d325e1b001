/*
 * Describes one menu entry: icon, name, content parameter and type, message count and web page
 * size, all read from JSON. parseList builds the list that AppConfig stores, and setMessageCount
 * lets callers change the count after parsing.
 */
package com.veltano.mmapi.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单模型
 *
 */
public class MenuItem extends BaseModel {

    //菜单图标url地址
    private String icon;
    //菜单名称
    private  String name;
    //菜单内容参数
    private  String contentParam;
    //菜单内容类型
    private  int contentType;
    //消息数量
    private  int messageCount;
    //网页高度
    private int webPageHeight;
    //网页宽度
    private int webPageWidth;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // All seven keys are required under the exact names shown, such as "menuIcoin",
        // "contentPara" and "msgCount"; any missing one throws JSONException.
        icon = json.getString("menuIcoin");
        name = json.getString("menuName");
        contentParam = json.getString("contentPara");
        contentType = json.getInt("contentType");
        messageCount = json.getInt("msgCount");
        webPageHeight = json.getInt("webPageHeight");
        webPageWidth = json.getInt("webPageWidth");
    }

    //解析数组

    public static ArrayList<MenuItem> parseList(JSONArray res) {
        // Elements are parsed in array order, and an empty array returns an empty list.
        ArrayList<MenuItem> menus = new ArrayList<MenuItem>();
        try {
            for(int i=0; i<res.length(); i++) {
                JSONObject json = (JSONObject) res.get(i);

                MenuItem menu = new MenuItem();
                menu.parseJson(json);
                menus.add(menu);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // On the first JSONException the list is cleared, so callers get either every menu or
            // none, never a partial list.
            menus.clear();
        }
        return menus;
    }

    public String getIcon() {
        return icon;
    }


    public String getName() {
        return name;
    }

    public String getContentParam() {
        return contentParam;
    }

    public int getContentType() {
        return contentType;
    }


    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getWebPageHeight() {
        return webPageHeight;
    }

    public int getWebPageWidth() {
        return webPageWidth;
    }
}
