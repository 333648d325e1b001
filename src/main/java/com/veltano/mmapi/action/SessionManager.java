package com.veltano.mmapi.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.veltano.mmapi.model.GamePage;
import com.veltano.mmapi.model.MenuItem;
import com.veltano.mmapi.model.NewsPage;
import com.veltano.mmapi.model.PayTypes;
import com.veltano.mmapi.model.UserInfo;
import com.veltano.mmapi.util.KeyMapper;
import com.veltano.mmapi.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The SDK's state: the game's ids, the platform's settings from init (101), the logged-in user,
 * and data the pages show. The login is saved in prefs the way LoginCache writes it.
 */
public class SessionManager {
    /** The key LoginCache encrypts the saved login with. */
    private static final String SAVE_KEY = "YOUR_16_BYTE_KEY";
    private static SessionManager instance;
    private static Activity currentActivity;

    private Context context;
    private String appId;
    private String appKey;
    private String wxAppId;
    // Settings from 101.
    private String qqService;
    private String telService;
    private String descService;
    private String websiteUrl;
    private String userCenterUrl;
    private int loadingSeconds;
    private int fastLogin;
    private int appType;
    private String appUrl;
    private String appDescription;
    private String appVersion;
    private String userAgreeUrl;
    // Data.
    private ArrayList<MenuItem> menuList;
    private GamePage gamePage;
    private NewsPage newsPage;
    private PayTypes payTypes;
    // User.
    private String userId = "";
    private String userName = "";
    private String userToken = "";
    private String backupToken = "";
    private boolean bindPhone;
    private UserInfo userInfo;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Reads the saved user name and tokens; an unreadable value counts as none.
     */
    public void loadSession() {
        HashMap<String, String> saved = SharedPrefsUtil.loadMap(context, KeyMapper.map("sdkInfo"));
        userName = readSaved(saved, "userName");
        userToken = readSaved(saved, "userToken");
        backupToken = readSaved(saved, "backupUserToken");
    }

    private static String readSaved(HashMap<String, String> saved, String key) {
        String value = saved == null ? null : saved.get(KeyMapper.map(key));
        try {
            return TextUtils.isEmpty(value) ? "" : CryptoUtils.decryptAes(value, SAVE_KEY);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Saves the user name and token; a non-empty token also becomes the backup token, which
     * outlives a logout so the login page can offer it.
     */
    public void saveSession() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(KeyMapper.map("userName"), CryptoUtils.encryptAes(userName == null ? "" : userName, SAVE_KEY));
            map.put(KeyMapper.map("userToken"), TextUtils.isEmpty(userToken) ? "" : CryptoUtils.encryptAes(userToken, SAVE_KEY));
            if (!TextUtils.isEmpty(userToken)) {
                backupToken = userToken;
                map.put(KeyMapper.map("backupUserToken"), CryptoUtils.encryptAes(userToken, SAVE_KEY));
            }
            SharedPrefsUtil.saveMap(context, KeyMapper.map("sdkInfo"), map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        instance = null;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** The WeChat app id of the running login. */
    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    /** The QQ service number. */
    public String getQqService() {
        return qqService;
    }

    public void setQqService(String qqService) {
        this.qqService = qqService;
    }

    /** The service hotline. */
    public String getTelService() {
        return telService;
    }

    public void setTelService(String telService) {
        this.telService = telService;
    }

    /** The customer service description. */
    public String getDescService() {
        return descService;
    }

    public void setDescService(String descService) {
        this.descService = descService;
    }

    /** The website URL. */
    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    /** The user centre URL. */
    public String getUserCenterUrl() {
        return userCenterUrl;
    }

    public void setUserCenterUrl(String userCenterUrl) {
        this.userCenterUrl = userCenterUrl;
    }

    /** Seconds of the login loading page; above 0 requests go through it. */
    public int getLoadingSeconds() {
        return loadingSeconds;
    }

    public void setLoadingSeconds(int loadingSeconds) {
        this.loadingSeconds = loadingSeconds;
    }

    /** 1 when fast login is on. */
    public int getFastLogin() {
        return fastLogin;
    }

    public void setFastLogin(int fastLogin) {
        this.fastLogin = fastLogin;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setUserAgreeUrl(String userAgreeUrl) {
        this.userAgreeUrl = userAgreeUrl;
    }

    /** The float menu; null until init or the first poll. */
    public ArrayList<MenuItem> getMenuList() {
        return menuList;
    }

    public void setMenuList(ArrayList<MenuItem> menuList) {
        this.menuList = menuList;
    }

    /** The recommended games. */
    public GamePage getGamePage() {
        return gamePage;
    }

    public void setGamePage(GamePage gamePage) {
        this.gamePage = gamePage;
    }

    /** The first page of messages. */
    public NewsPage getNewsPage() {
        return newsPage;
    }

    public void setNewsPage(NewsPage newsPage) {
        this.newsPage = newsPage;
    }

    public PayTypes getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(PayTypes payTypes) {
        this.payTypes = payTypes;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /** The last saved token, kept after logout. */
    public String getBackupToken() {
        return backupToken;
    }

    /** Whether the user's phone is bound. */
    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    /** The logged-in user as the platform sent it. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
