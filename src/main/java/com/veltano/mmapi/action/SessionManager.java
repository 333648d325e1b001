package com.veltano.mmapi.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.veltano.mmapi.model.GamePage;
import com.veltano.mmapi.model.MenuItem;
import com.veltano.mmapi.model.NewsPage;
import com.veltano.mmapi.model.PayTypes;
import com.veltano.mmapi.model.UserInfo2;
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
    private String channel;
    // Settings from 101, under the names their readers use.
    private String packageName;
    private String sign;
    private String deviceId;
    private String sdkChannel;
    private String sdkVersion;
    private int sdkId;
    private int loginMode;
    private int sdkCode;
    private String imei;
    private String channelName;
    private String apiVersion;
    private String channelCode;
    // Data.
    private ArrayList<MenuItem> plugins;
    private GamePage eventHandler;
    private NewsPage newsPage;
    private PayTypes payTypes;
    // User.
    private String userId = "";
    private String userName = "";
    private String userToken = "";
    private String backupToken = "";
    private boolean initialized;
    private UserInfo2 dataCollector;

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
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /** The QQ service number. */
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** The service hotline. */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /** The customer service description. */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** The website URL. */
    public String getSdkChannel() {
        return sdkChannel;
    }

    public void setSdkChannel(String sdkChannel) {
        this.sdkChannel = sdkChannel;
    }

    /** The user centre URL. */
    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /** Seconds of the login loading page; above 0 requests go through it. */
    public int getSdkId() {
        return sdkId;
    }

    public void setSdkId(int sdkId) {
        this.sdkId = sdkId;
    }

    /** 1 when fast login is on. */
    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public void setSdkCode(int sdkCode) {
        this.sdkCode = sdkCode;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    /** The float menu; null until init or the first poll. */
    public ArrayList<MenuItem> getPlugins() {
        return plugins;
    }

    public void setPlugins(ArrayList<MenuItem> plugins) {
        this.plugins = plugins;
    }

    /** The recommended games. */
    public GamePage getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(GamePage eventHandler) {
        this.eventHandler = eventHandler;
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
    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /** The logged-in user as the platform sent it. */
    public UserInfo2 getDataCollector() {
        return dataCollector;
    }

    public void setDataCollector(UserInfo2 dataCollector) {
        this.dataCollector = dataCollector;
    }
}
