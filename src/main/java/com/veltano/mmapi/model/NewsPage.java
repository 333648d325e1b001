/*
 * Parses one page of news: four paging counters and an item list built by NewsItem.parseList.
 * Every key is required, so a missing counter or a bad item makes parseJson throw JSONException.
 */
package com.veltano.mmapi.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻分页列表
 *
 */
public class NewsPage extends BaseModel {

    private  int totalItems;
    private  int currentPage;
    private  int itemsPerPage;
    private int totalPages;

    //信息列表
    private List<NewsItem> items;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        totalItems = json.getInt("totalItems");
        currentPage = json.getInt("currentPage");
        // The server key is spelled "itemsPrePage".
        itemsPerPage = json.getInt("itemsPrePage");
        totalPages = json.getInt("totalPages");

        JSONArray array = json.getJSONArray("items");
        items = NewsItem.parseList(array);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public List<NewsItem> getItems() {
        return items;
    }


}
