/*
 * Holds application settings parsed from one JSON object: login and dock flags, URLs, version
 * text, a menu list and log-upload options. parseJson reads the core keys strictly, so any missing
 * one aborts with JSONException. The customer-service and log-upload keys go through the lenient
 * BaseModel helpers and default to "" or 0.
 */
package com.veltano.mmapi.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用配置
 *
 */
public class AppConfig extends BaseModel {

    //是否支持快速登录
    private int fastLogin;
    //是否显示侧边栏
    private int showDock;
    //登入动画加载时间
    private int loginLoadingTime;
    //用户协议url地址
    private String userAgreeUrl;
    //官方网站url
    private String websiteUrl;
    //应用介绍
    private String appDescription ="";
    //应用下载地址
    private String appUrl ="";
    //应用版本号
    private String appVersion ="1.0";
    //应用类型
    private int appType;
    /**
     * Filled from "userCenterUrl" and left as an empty string when the key is absent.
     */
    private String userCenterUrl;
    //qq 客服
    private String qqService;
    //客服电话
    private String telService;
    //客服描述
    private String descService;
    //菜单列表
    private ArrayList<MenuItem> menuList;
    //是否允许上传日志
    private boolean uploadLogEnabled;
    //上传日志超时时间，单位毫秒
    private int uploadLogTimeoutMs;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        fastLogin = json.getInt("isFastLogin");
        showDock = json.getInt("isShowDock");
        // A missing "menuList" key throws here, but a malformed entry inside it does not:
        // MenuItem.parseList then returns an empty list.
        menuList = MenuItem.parseList(json.getJSONArray("menuList"));
        loginLoadingTime = json.getInt("loginLoadingTime");
        userAgreeUrl = json.getString("userAgreeUrl");
        websiteUrl = json.getString("websiteUrl");
        appDescription = json.getString("appDes");
        appUrl = json.getString("appUrl");
        appVersion = json.getString("appVer");
        appType = json.getInt("appType");
        // The keys from here on are optional; these lines run only after every strict getString
        // and getInt call above has succeeded.
        userCenterUrl = getStringOrEmpty(json,"userCenterUrl");
        qqService = getStringOrEmpty(json,"qqService");
        telService = getStringOrEmpty(json,"telService");
        descService = getStringOrEmpty(json,"descService");
        // Only the exact string "1" turns upload on; a missing key yields "" and so false.
        uploadLogEnabled = "1".equals(getStringOrEmpty(json, "uploadLogSwitch"));
        // The server value is in seconds; e.g. uploadLogTimeout 5 gives 5000 ms, and a missing key
        // gives 0.
        uploadLogTimeoutMs = 1000 * getIntOrZero(json,"uploadLogTimeout");
    }

    public int getFastLogin() {
        return fastLogin;
    }

    public ArrayList<MenuItem> getMenuList() {
        return menuList;
    }

    public String getUserAgreeUrl() {
        return userAgreeUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppType() {
        return appType;
    }

    public String getUserCenterUrl() {
        return userCenterUrl;
    }

    public String getQqService() {
        return qqService;
    }

    public String getTelService() {
        return telService;
    }

    public String getDescService() {
        return descService;
    }

    public boolean isUploadLogEnabled() {
        return uploadLogEnabled;
    }

    public int getUploadLogTimeoutMs() {
        return uploadLogTimeoutMs;
    }
}
