/*
 * Keeps one lazily created set of shared objects: the API URL builder, channel helper, client log
 * and device info, plus request timing and the splash dialog. Request timing and the splash dialog
 * start out null and are filled only through their setters. The constructor reads the current
 * Activity and the URL prefix from UnionSDK once. So the first getInstance call must come after
 * UnionSDK has its Activity and parsed parameters, and later changes there show up here only
 * through the setters.
 */
package com.lanravex.mmcy.union.sdk;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.entity.ApiRequestTime;
import com.lanravex.mmcy.union.sdk.entity.ApiUrl;
import com.lanravex.mmcy.union.sdk.entity.ClientLog;
import com.lanravex.mmcy.union.sdk.entity.DeviceInfo;
import com.lanravex.mmcy.union.sdk.ui.UnionSplashDialog;
import com.lanravex.mmcy.union.sdk.utils.ChannelUtils;

public class UnionContext {
    private static UnionContext mUnionContext;
    private ApiRequestTime mApiRequestTime;
    private ApiUrl mApiUrl;
    private ChannelUtils mChannelUtils;
    private UnionSplashDialog mUnionSplashDialog;
    private Activity mContext;
    private ClientLog mClientLog;
    private DeviceInfo mDeviceInfo;
    /**
     * Captures the Activity and prefix at construction time; ApiUrl receives null when
     * Union_Prefix is not configured.
     */
    private UnionContext(){
        this.mContext = UnionSDK.getInstance().getContext();
        this.mDeviceInfo = new DeviceInfo();
        this.mApiUrl = new ApiUrl(UnionSDK.getInstance().getPrefixURL());
        this.mChannelUtils = new ChannelUtils();
        this.mClientLog = new ClientLog();
    }
    /**
     * Synchronized so that concurrent first calls build a single instance; nothing here resets it,
     * so it keeps whatever it captured on the first call.
     */
    public synchronized static UnionContext getInstance(){
        if(mUnionContext==null){
            mUnionContext = new UnionContext();
        }
        return mUnionContext;
    }

    public ApiRequestTime getApiRequestTime() {
        return mApiRequestTime;
    }

    public void setApiRequestTime(ApiRequestTime mApiRequestTime) {
        this.mApiRequestTime = mApiRequestTime;
    }

    public ApiUrl getApiUrl() {
        return mApiUrl;
    }

    public void setApiUrl(ApiUrl mApiUrl) {
        this.mApiUrl = mApiUrl;
    }

    public ChannelUtils getChannelUtils() {
        return mChannelUtils;
    }

    public void setChannelUtils(ChannelUtils mChannelUtils) {
        this.mChannelUtils = mChannelUtils;
    }

    public UnionSplashDialog getUnionSplashDialog() {
        return mUnionSplashDialog;
    }

    public void setUnionSplashDialog(UnionSplashDialog mUnionSplashDialog) {
        this.mUnionSplashDialog = mUnionSplashDialog;
    }

    public Activity getContext() {
        return mContext;
    }

    public void setContext(Activity mContext) {
        this.mContext = mContext;
    }

    public ClientLog getClientLog() {
        return mClientLog;
    }

    public void setClientLog(ClientLog mClientLog) {
        this.mClientLog = mClientLog;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public void setDeviceInfo(DeviceInfo mDeviceInfo) {
        this.mDeviceInfo = mDeviceInfo;
    }
}
