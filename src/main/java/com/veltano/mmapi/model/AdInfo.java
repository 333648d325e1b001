/*
 * Turns server JSON about ads into AdInfo objects, each holding an image URL and a link URL.
 * parseList walks a JSON array, fills one object per element through parseJson and collects them,
 * dropping the whole list if any element fails.
 */
package com.veltano.mmapi.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告信息模型
 *
 */
public class AdInfo extends BaseModel {

    //广告图片URL地址
    private String imageUrl;
    //链接地址
    private String linkUrl;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // Both keys are required, so a missing "adImg" or "adUrl" throws JSONException to the
        // caller.
        imageUrl = json.getString("adImg");
        linkUrl = json.getString("adUrl");
    }

    //解析数组
    public static ArrayList<AdInfo> parseList(JSONArray res) {
        ArrayList<AdInfo> menus = new ArrayList<AdInfo>();
        try {
            for (int i = 0; i < res.length(); i++) {
                JSONObject json = (JSONObject) res.get(i);
                AdInfo adinfo = new AdInfo();
                adinfo.parseJson(json);
                menus.add(adinfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Clearing means one bad element gives an empty list rather than a partial one; e.g.
            // three ads where the second lacks "adUrl" return zero ads.
            menus.clear();
        }
        return menus;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
