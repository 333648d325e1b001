/*
 * Holds one news entry: its URL, title, new flag and creation date. Entries are built by the
 * static parseList, which sets each field directly from the array elements.
 */
package com.veltano.mmapi.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻信息
 *
 */
public class NewsItem extends BaseModel {

    //链接地址
    private String url;
    //标题
    private  String title;
    //是否为新
    private  int isNew;
    //创建日期
    private  String createDate;

    @Override
    public void parseJson(JSONObject json) {

    }

    /**
     * Unlike the other parseList methods, this one lets JSONException propagate, so one bad
     * element aborts the whole call; "url", "title" and "isNew" are required, while "createDate"
     * defaults to empty.
     */
    public static List<NewsItem> parseList(JSONArray array) throws JSONException {
        List<NewsItem> items = new ArrayList<>();
        for(int i=0; i<array.length(); ++i) {
            JSONObject json = array.getJSONObject(i);
            NewsItem item = new NewsItem();
            item.url = json.getString("url");
            item.title = json.getString("title");
            item.isNew = json.getInt("isNew");
            // getStringOrEmpty is an instance helper, so it is called through the new item.
            item.createDate = item.getStringOrEmpty(json,"createDate");
            items.add(item);
        }
        return items;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateDate() {
        return createDate;
    }
}
