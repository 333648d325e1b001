/*
 * Holds the shared constants: server base addresses for several environments, HTTP result codes,
 * log and request type codes, login method codes, manifest and package names, and the plugin type
 * numbers PluginFactory loads by. UnionUser and UnionPay each ask first for the real plugin type,
 * then for its default counterpart, so each default type needs a number distinct from its real
 * one.
 */
package com.lanravex.mmcy.union.sdk.utils;

/**
 * 常量池
 */
public class Constants
{

	public static final String API_PRE = "http://pre.api.union-sdk.example/";

	public static final String API_TEST = "http://test.api.union-sdk.example/";

	public static final String API_NORMAL = "https://api.union-sdk.example/";

	public static final String API_SANDBOX = "http://sandbox.api.union-sdk.example/";

	// 本地测试
	public static final String API_LRY = "http://192.168.60.20:8080/";

	public static final String API_ZHQ = "http://192.168.30.250:8080/";

	public static final int STAUS_HTTP_SUCEES = 2001;
	public static final int STAUS_HTTP_FAILED = 2002;


	public static final int LOG_TYPE_REQUEST_OUTTIME = 1;
	public static final int LOG_TYPE_APP_CRASH = 2;
	// 网络请求类型
	public static final int TYPE_INIT = 4001;
	public static final int TYPE_LOGIN = 4002;
	public static final int TYPE_PAY = 4003;

	// 默认主包
	public static final String DEFAULT_PKG_NAME = "com.lanravex.mmcy.union.sdk";

	public static final String APP_PROXY_NAME = "UNION_APPLICATION_PROXY_NAME";

	public static final String APP_GAME_NAME = "UNION_Game_Application";

	// 登录方式
	public final static int QQ_LOGIN = 3001;

	public final static int WEIXIN_LOGIN = 3002;

	public final static int QUICK_LOGIN = 3003;

	public final static int ACCOUNT_LOGIN = 3004;


	public static final String LOGIC_CHANNEL_PREFIX = "MMUNION_";

	// 插件类型

	public static final int PLUGIN_TYPE_USER = 1;

	public static final int PLUGIN_TYPE_PAY = 2;

	public static final int PLUGIN_TYPE_PUSH = 3;

	public static final int PLUGIN_TYPE_SHARE = 4;

	public static final int PLUGIN_TYPE_ANALYTICS = 5;

	public static final int PLUGIN_TYPE_DOWNLOAD = 6;

	/**
	 * IUser and DefaultIUser take PLUGIN_TYPE_USER and this value as their PLUGIN_TYPE constants,
	 * so renumbering here changes which plugin those interfaces name.
	 */
	public static final int PLUGIN_TYPE_DEFAULT_USER = 7;

	public static final int PLUGIN_TYPE_DEFAULT_PAY = 8;

	public static final int PLUGIN_TYPE_UPDATA = 9;
}
