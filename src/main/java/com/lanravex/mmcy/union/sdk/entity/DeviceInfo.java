/*
 * Collects device identifiers and model details when constructed and serves them as the common
 * string parameters of requests. A stable local ID is derived first and used as the fallback for
 * IMSI and IMEI, the phone number is normalised, and a random request ID is drawn.
 * getRequestPublicParams adds the app, SDK and channel values from UnionSDK.
 */
package com.lanravex.mmcy.union.sdk.entity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanravex.mmcy.union.sdk.UnionSDK;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class DeviceInfo {
	/**
	 * 唯一标识
	 */
	private String udid;
	/**
	 * imsi
	 */
	private String imsi;
	/**
	 * imei
	 */
	private String imei;
	/**
	 * 手机号码
	 */
	private String phone;
	/**
	 * MAC地址
	 */
	private String mac;
	/**
	 * 操作平台信息
	 */
	private String osInfo;
	/**
	 * 设备型号
	 */
	private String deviceInfo;
	/**
	 * 请求消息ID
	 */
	private String requestId;
	/**
	 * 公共参数
	 */
	private HashMap<String, String> params;
	
	public DeviceInfo(){
		initDeviceInfo();
	}
	
	/**
	 * Calling this again rereads every value and draws a new request ID; mac keeps its old value
	 * when no address is found.
	 */
	public void initDeviceInfo() {
		Context ctx = UnionSDK.getInstance().getContext();
		//1.生成本地唯一标识、IMSI、IMEI
		udid = getLocalUdid(ctx);
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		
		try {
			// An empty result or any exception falls back to udid; the IMEI below follows the same
			// rule.
			imsi = tm.getSubscriberId();
			if(imsi.isEmpty()){
				imsi = udid;
			}
		} catch (Exception e) {
			imsi = udid;
		}
		
		try {
			imei = tm.getDeviceId();
			if (this.getImei().isEmpty()) {
				imei = this.getUdid();
			}
		} catch (Exception e) {
			imei = this.getUdid();
		}
	
		try {
			phone = tm.getLine1Number();
			// Blank values, values of 16 or more characters and a literal null are cleared, a +86
			// prefix is removed, and other numbers not starting with 1 are cleared.
			if (phone.isEmpty()||phone.length()>=16||phone.trim().equals("null")) {
				phone = "";
			} else if (phone.startsWith("+86")) {
				phone = phone.replace("+86", "");
			}else if(!phone.startsWith("1")){
				phone = "";
			}
		} catch (Exception e) {
			phone = "";
		}

		// 设备MAC地址
		try {
			WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr) ? null : wifiMgr.getConnectionInfo();
			if (null != info) {
				String macStr = info.getMacAddress();
				if (null != macStr) {
					this.mac = macStr;
				}
			}
		} catch (Exception e) {
			// Only a thrown exception empties mac; a missing manager, connection or address leaves
			// it unchanged.
			mac = "";
		}
				
		//操作系统版本
		osInfo = Build.VERSION.SDK;
		//设备型号
		deviceInfo = Build.MODEL;
		//请求ID
		requestId = getChangeUUID(ctx);
	}

	//生成随机请求ID
	private static String getChangeUUID(Context ctx) {
		// The context is unused; each call returns a new random UUID.
		return UUID.randomUUID().toString();
	}
	
	/**    
	* 得到全局唯一UUID
	*/
	public static String getLocalUdid(Context ctx){
		TelephonyManager tm = ((TelephonyManager) ctx .getSystemService(Context.TELEPHONY_SERVICE));
		String udid = null;
		try {
			udid = tm.getDeviceId();
		} catch (Exception e) {
			// Refused without the phone permission, and always from Android 10 on: ANDROID_ID serves.
		}
		// Only when the device ID could not be read: the Android ID becomes a name-based UUID, so
		// the same ID always gives the same udid.
		if (udid == null) {
			final String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			try {
				// For that one fixed Android ID, or when UTF-8 encoding fails, the hardware serial
				// is used instead.
				if (!"9774d56d682e549c".equals(androidId)) {
					udid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
				} else {
					udid = Build.SERIAL;
				}
			} catch (UnsupportedEncodingException e) {
				udid = Build.SERIAL;
			}
		}
		return udid;
	}
	
	/**
	 * 获取请求参数列表
	 */
	public HashMap<String, String> getRequestPublicParams(){
		// Rebuilt on every call, replacing the field; numeric SDK values become strings by
		// concatenation.
		params = new HashMap<String, String>();
		UnionSDK mUnionSDK = UnionSDK.getInstance();
		params.put("appId", mUnionSDK.getAppID() + "");
		params.put("sdkId", mUnionSDK.getSDKID() + "");
		params.put("source", mUnionSDK.getCurrChannel() + "");
		params.put("udid", getUdid());
		params.put("imsi", getImsi());
		params.put("imei", getImei());
		params.put("phone", getPhone());
		params.put("mac", getMac());
		params.put("osInfo", getOsInfo());
		params.put("deviceInfo", getDeviceInfo());
		params.put("sdkVersion", mUnionSDK.getSdkVersion());
		params.put("requestId", getRequestId());
		return params;
	}
	
	
	public String getUdid() {
		return udid;
	}


	public String getImsi() {
		return imsi;
	}

	public String getImei() {
		return imei;
	}

	public String getPhone() {
		return phone;
	}

	public String getMac() {
		return mac;
	}

	public String getOsInfo() {
		return osInfo;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}
	
	public String getRequestId() {
		return requestId;
	}
}
