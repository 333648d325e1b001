package com.lanravex.mmcy.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanravex.mmcy.union.sdk.UnionSDK;

public class SharePreferenceUtils {

	private SharedPreferences sp;

	private Activity mContext;

	public SharePreferenceUtils() {

		// getString returns "" when no context was available here.
		mContext = UnionSDK.getInstance().getContext();

	}

	// 保存数据
	public void save(String key, String value) {
		if (sp == null) {
			// Every method opens the same "mmsdk" file lazily.
			sp = mContext.getSharedPreferences("mmsdk", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		// commit() writes synchronously and blocks until stored.
		edit.commit();
	}

	public void save(String key, boolean value) {
		if (sp == null) {
			sp = mContext.getSharedPreferences("mmsdk", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	// 提取数据
	public String getString(String key) {
		if (mContext == null)
			return "";
		if (sp == null) {
			sp = mContext.getSharedPreferences("mmsdk", Context.MODE_PRIVATE);
		}
		return sp.getString(key, "");
	}

	public boolean getBoolean(String key) {
		if (sp == null) {
			sp = mContext.getSharedPreferences("mmsdk", Context.MODE_PRIVATE);
		}
		return sp.getBoolean(key, false);
	}

	// 清除登录数据
	public void clear() {
		// Does nothing without a context; keys are overwritten with empty or false, not removed,
		// so reads afterwards match defaults.
		if (mContext != null) {
			save("uid", "");
			save("token", "");
			save("isBindPhone", false);
			sp.edit().commit();
		}

	}
}
