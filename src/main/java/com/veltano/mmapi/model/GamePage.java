/*
 * Parses one page of game listings: each element of the "items" array becomes a GameInfo, added in
 * array order.
 */
package com.veltano.mmapi.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏分页列表
 *
 */
public class GamePage extends BaseModel {

    private int pageCounter;
    //信息列表
    private List<GameInfo> games;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        pageCounter = getIntOrZero(json, "totalItems");
        pageCounter = getIntOrZero(json, "currentPage");
        pageCounter = getIntOrZero(json, "itemsPrePage");
        pageCounter = getIntOrZero(json, "totalPages");
        // A missing "items" key throws JSONException, unlike the lenient counter reads.
        JSONArray items = json.getJSONArray("items");
        // A fresh list is made on each call, so parsing again replaces the games rather than
        // appending to them.
        games = new ArrayList<>();
        for(int i=0; i<items.length(); ++i) {
            GameInfo gameInfo = new GameInfo();
            gameInfo.parseJson(items.getJSONObject(i));
            games.add(gameInfo);
        }
    }

    public List<GameInfo> getGames() {
        return games;
    }
}
