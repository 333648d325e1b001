/*
 * Builds each server endpoint's full URL by appending a fixed path to one base host chosen at
 * construction. The default host can be replaced by the sandbox host, and both can be replaced by
 * a numbered address configured for the channel.
 */
package com.lanravex.mmcy.union.sdk.entity;

import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

public class ApiUrl {
	private String init;
	private String login;
	private String getOrder;
	private String authOrder;
	private String collect;
	private String errorLog;
	
	public ApiUrl(String defaultHost){
		String host = defaultHost;
		//沙盒模式使用沙盒地址
		if(SDKTools.isSandbox()) {
			host = "http://sandbox.api.example/";
		}
		//渠道配置的地址编号优先
		String apiAddress = SDKTools.getLogicChannel(UnionSDK.getInstance().getContext(), "APIADDRESS_");
		LogUtils.d("===apiAddress===" + apiAddress);
		// A channel code wins even in sandbox mode.
		if(apiAddress != null) {
			host = parseAddress(apiAddress);
		}
		// Paths are appended with no separator, so every host must end with a slash; code 3, for
		// example, gives that case's prefix followed by basic/init.
		setInit(host + "basic/init");
		setLogin(host + "user/getToken");
		setGetOrder(host + "pay/getOrder");
		setAuthOrder(host + "pay/payChannelType");
		setCollect(host + "basic/getUserAddr");
		setErrorLog(host + "app/systemErrorLog");
	}
	
	public String getInit() {
		return init;
	}
	public void setInit(String init) {
		this.init = init;
	}
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public String getGetOrder() {
		return getOrder;
	}
	public void setGetOrder(String getOrder) {
		this.getOrder = getOrder;
	}
	public String getAuthOrder() {
		return authOrder;
	}
	public void setAuthOrder(String authOrder) {
		this.authOrder = authOrder;
	}
	public String getCollect() {
		return collect;
	}
	public void setCollect(String collect) {
		this.collect = collect;
	}
	public String getErrorLog() {
		return errorLog;
	}
	public void setErrorLog(String errorLog) {
		this.errorLog = errorLog;
	}
	/**
	 * 解析号码，返回具体地址
	 */
	private String parseAddress(String code){
		String prefix = "";
		// A non-numeric code throws NumberFormatException out of the constructor.
		int intCode = Integer.parseInt(code);
		// A number with no case leaves the prefix empty, so every endpoint becomes a bare path.
		switch (intCode) {
		case 1:
			prefix = "http://192.168.30.250:8080/";
			break;
		case 2:
			prefix = "http://192.168.60.20:8080/";
			break;
		case 3:
			prefix = "https://api.example/";
			break;
		case 4:
			prefix = "http://pre.api.example/";
			break;
		case 5:
			prefix = "http://test.api.example/";
			break;
		case 6:
			prefix = "http://sandbox.api.example/";
			break;
		}
		LogUtils.d("===prefix===" + prefix);
		return prefix;
	}
}
