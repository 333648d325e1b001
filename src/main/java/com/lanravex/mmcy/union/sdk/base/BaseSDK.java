/*
 * Base for channel SDK adapters. It keeps the app and social ids read from SDKParams, a coarse
 * lifecycle state, and default login, pay and init steps built on MMSDK through BaseApi. Many
 * methods are empty here, for subclasses to override. parseSDKParams must run before
 * initSDK(SDKParams), which reads mAppId and mAppKey rather than its argument.
 */
package com.lanravex.mmcy.union.sdk.base;

import android.app.Activity;

import com.veltano.mmapi.MMSDK;
import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.entity.UserExtraData;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKParams;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

public abstract class BaseSDK{
	private static final String TAG = "BaseSDK";
	public SDKParams params;
	public String mAppId;
	public String mAppKey;
	public String mWeixin_appId;
	public String mQQ_appId;
	public SDKState state = SDKState.StateDefault;
	public boolean loginAfterInit= false;
	public boolean isBindPhone;
	protected boolean isSwitch=false;
	protected boolean isChangePay=false;

	/**
	 * The order matters: isInited and isLogined compare ordinals, so any new state must be placed
	 * in lifecycle order.
	 */
	public static enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined;
	}

	public void initSDK(SDKParams params) {
		isSwitch=false;
		// A second call while already initing does nothing, which keeps BaseApi.init from running
		// twice. Both overloads reset isSwitch.
		if (state != SDKState.StateIniting) {
			state = SDKState.StateIniting;
			BaseApi.getBaseApi().init(mAppId,mAppKey);
		}
	}

	/**
	 * Only marks the state; unlike the other overload it starts no MMSDK init.
	 */
	public void initSDK(Activity mContext) {
		isSwitch=false;
		if (state != SDKState.StateIniting) {
			state = SDKState.StateIniting;
		}
	}
	
	/**
	 * 解析游戏AppId、AppKey及微信、QQ的AppId
	 * @param params
	 */
	public void parseSDKParams(SDKParams params){
		this.params=params;
		this.mAppId=params.getString("Maimai_AppId");
		this.mAppKey=params.getString("Maimai_AppKey");
		this.mWeixin_appId=params.getString("WEIXIN_APPID");
		this.mQQ_appId=params.getString("QQ_APPID");
	}
	
	public boolean isInited() {
		// StateLogin and StateLogined also count as inited.
		return (state.ordinal() >= SDKState.StateInited.ordinal());
	}

	public boolean isLogined() {
		return (state.ordinal() >= SDKState.StateLogined.ordinal());
	}
	public void login(Activity mContext) {
		// Without a network connection the call returns silently and reports no result.
		if (!SDKTools.isNetworkAvailable(mContext)) {
			LogUtils.e("BaseSDK-no network");
			return;
		}
		LogUtils.d("BaseSDK-login maimaisdk");
		// Logs in with fixed account strings, then calls showFloat with false on this activity.
		MMSDK.login("YOUR_MMSDK_ACCOUNT", "YOUR_MMSDK_PASSWORD");
		MMSDK.showFloat(mContext, false);
	}
	public void switchLogin(Activity mContext) {
		isSwitch=true;	
	}
	public void logout(Activity mContext) {
		
	}
	public void showFloatView(){
		
	}
	public void closeFloatView(){
		
	}
	public void pay(Activity mContext, PayParams payParams) {
		// Only the network check happens here; the method does nothing more.
		if (!SDKTools.isNetworkAvailable(mContext)) {
			LogUtils.e("BaseSDK-no network");
			return;
		}
	}
	public void startPay(PayParams payParams,boolean isPay) {
		
	}
	public void exitSDK(){
		
	}
	public void showAccountCenter(){
		
	}
	public void submitExtendData(Activity mContext,UserExtraData userExtraData){
		
	}
	public void bindPhone(){
		
	}
}
