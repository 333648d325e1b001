/*
 * Describes one game read from JSON: its name, icon, description, size, type and download URL. It
 * also carries a selected flag that parseJson does not set; only setSelected changes it.
 */
package com.veltano.mmapi.model;

import org.json.JSONObject;

/**
 * 游戏信息模型
 *
 */
public class GameInfo extends BaseModel {

    //游戏名称
    private String name;
    private String description;
    //游戏图标URL
    private String iconUrl;
    //文件大小
    private String size;
    //游戏类型
    private String type;
    //游戏下载地址
    private  String downloadUrl;
    /**
     * Starts false for each new object.
     */
    private boolean selected = false;
    @Override
    public void parseJson(JSONObject json)  {
        name = getStringOrEmpty(json, "gameName");
        iconUrl = getStringOrEmpty(json, "iconUrl");
        description = getStringOrEmpty(json, "gameDesc");
        size = getStringOrEmpty(json, "gameSize");
        type = getStringOrEmpty(json, "gameType");
        downloadUrl = getStringOrEmpty(json, "downUrl");
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isSelected() {
        return selected;
    }
}
