/*
 * Gathers device identifiers, screen size and app details into a lazily created singleton that
 * other code reads through getters. collectDeviceInfo fills the fields through private setters in
 * a fixed order. Until it runs, the getters return null or zero, except appVersion "1.0" and
 * channel "null". Most telephony and wifi probes are wrapped, so a failure there leaves a default
 * or the fallback id instead of aborting.
 */
package com.veltano.mmapi.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceInfo {
	private static DeviceInfo instance;
	private String randomId;
	private String fallbackId;
	private String deviceUuid;
	private String macAddress;
	private int densityDpi;
	private int shortSide;
	private int longSide;
	private float widthScale;
	private float heightScale;
	private String imsi;
	private String sdkVersion;
	private String model;
	private String phoneNumber;
	private String appVersion = "1.0";
	/**
	 * Replaced by collectDeviceInfo with ChannelUtil's result, which is also "null" when that
	 * lookup fails.
	 */
	private String channel = "null";

	public int getDensityDpi() {
		return densityDpi;
	}

	private void setDensityDpi(int densityDpi) {
		this.densityDpi = densityDpi;
	}

	public int getLongSide() {
		return longSide;
	}

	private void setLongSide(int longSide) {
		this.longSide = longSide;
	}

	public int getShortSide() {
		return shortSide;
	}

	private void setShortSide(int shortSide) {
		this.shortSide = shortSide;
	}

	public String getFallbackId() {
		return fallbackId;
	}

	private void setFallbackId(String fallbackId) {
		this.fallbackId = fallbackId;
	}

	public String getImsi() {
		return imsi;
	}

	private void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getDeviceUuid() {
		return deviceUuid;
	}

	private void setDeviceUuid(String deviceUuid) {
		this.deviceUuid = deviceUuid;
	}

	public String getMacAddress() {
		return macAddress;
	}

	private void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	private void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getModel() {
		return model;
	}

	private void setModel(String model) {
		this.model = model;
	}

	public String getRandomId() {
		return randomId;
	}

	private void setRandomId(String randomId) {
		this.randomId = randomId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	private void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getChannel() {
		return channel;
	}

	private void setChannel(String channel) {
		this.channel = channel;
	}

	private void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}


	/**
	 * Prefers the telephony device id. When that is null or throws, it hashes ANDROID_ID into a
	 * name-based UUID. It uses Build.SERIAL instead when ANDROID_ID equals the fixed value
	 * compared below or UTF-8 encoding is unavailable.
	 */
	private static String readDeviceId(Context context)
	{
		String deviceId = null;
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		}
		catch(Exception e)
		{
		}

		if(deviceId == null)
		{
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (!"9774d56d682e549c".equals(androidId)) {
				try {
					deviceId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
				} catch (UnsupportedEncodingException e) {
					deviceId = android.os.Build.SERIAL;
				}
			} else {
				deviceId = android.os.Build.SERIAL;
			}
		}
		return deviceId;

	}

	private static String generateRandomUuid(Context context) {
		return UUID.randomUUID().toString();
	}

	@SuppressLint("HardwareIds")
	public static void collectDeviceInfo(Context context)
	{
		// A fresh random UUID on every call, so randomId changes each time collectDeviceInfo runs,
		// unlike the derived ids.
		String rndid = generateRandomUuid(context);
		getInstance().setRandomId(rndid);

		// Must be stored before createDeviceUuid runs, because that method reads it back as a
		// substitute for empty telephony values.
		String fallbackId = readDeviceId(context);
		getInstance().setFallbackId(fallbackId);

		String uuid = createDeviceUuid(context);
		getInstance().setDeviceUuid(uuid);

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String phone = "";
		try {
			phone = tm.getLine1Number();
			getInstance().setPhoneNumber(phone);
		} catch (Exception e) {
		}
		try {
			String imsi = "";
			// If the IMSI is null, isEmpty below throws and the catch stores the fallback id, so
			// imsi ends up as either the reported IMSI or the fallback id.
			imsi = tm.getSubscriberId(); // IMSI
			getInstance().setImsi(imsi);
			if(getInstance().getImsi().isEmpty()){
				getInstance().setImsi(getInstance().getFallbackId());
			}
		} catch (Exception e) {
			getInstance().setImsi(getInstance().getFallbackId());
		}
		try {
			WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr ? null : wifiMgr
					.getConnectionInfo());
			if (null != info) {
				String macAddr = info.getMacAddress();
				// macAddress is set only when a non-null address comes back; otherwise it keeps
				// its earlier value, which is null on the first run.
				if (null != macAddr) {
					getInstance().setMacAddress(macAddr);
				}
			}
		} catch (Exception e) {
		}

		getInstance().setDensityDpi(
				context.getResources().getDisplayMetrics().densityDpi);
		getInstance().setSdkVersion(android.os.Build.VERSION.SDK);

		getInstance().setModel(android.os.Build.MODEL);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// The sides are sorted, so shortSide and longSide hold the same values in either
		// orientation: a 1920x1080 screen gives 1080 and 1920.
		int height = wm.getDefaultDisplay().getHeight();
		int width = wm.getDefaultDisplay().getWidth();
		if (width > height) {
			getInstance().setShortSide(height);
			getInstance().setLongSide(width);
		} else {
			getInstance().setShortSide(width);
			getInstance().setLongSide(height);
		}

		float heightScale = 10.f, widthScale = 10.f;
		// The scales compare against a 720x1280 reference in the current orientation. A 1080x1920
		// portrait screen gives 1.5 and 1.5, and a 1920x1080 landscape screen also gives 1.5 and
		// 1.5. A square screen takes the landscape branch.
		if (height > width) {
			widthScale = (float) (width / 720.0);
			heightScale = (float) (height / 1280.0);
		} else {
			widthScale = (float) (width / 1280.0);
			heightScale = (float) (height / 720.0);
		}
		getInstance().setWidthScale(widthScale);
		getInstance().setHeightScale(heightScale);
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			getInstance().setAppVersion(info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getInstance().setChannel(ChannelUtil.getChannel(context));
	}

	private void setWidthScale(float widthScale) {
		this.widthScale = widthScale;
	}

	private void setHeightScale(float heightScale) {
		this.heightScale = heightScale;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	@SuppressLint("HardwareIds")
	private static String createDeviceUuid(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = "", tmSerial = "", androidId = "";
		try {
			// Concatenating with an empty string turns a null result into the text "null", so the
			// fallback id below replaces the value only when the call threw.
			tmDevice = "" + tm.getDeviceId();
		} catch (Exception er) {

		}
		try {
			tmSerial = "" + tm.getSimSerialNumber();
		} catch (Exception er2) {
		}

		androidId = ""
				+ Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(tmDevice)) {
			tmDevice = DeviceInfo.getInstance().getFallbackId();
		}
		if (TextUtils.isEmpty(tmSerial)) {
			tmSerial = DeviceInfo.getInstance().getFallbackId();
		}
		// Puts the ANDROID_ID hash in the high half. The low half is the device id hash shifted
		// left by 32 and ORed with the serial hash. The same inputs always give the same UUID.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

		return deviceUuid.toString();
	}
}
