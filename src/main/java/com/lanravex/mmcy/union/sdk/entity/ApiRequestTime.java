/*
 * Times SDK initialisation, login and payment requests and reports any that run past a server-set
 * limit to the error-log endpoint. The init start is stamped at construction, and login and
 * payment starts are stamped by their own setters. Each end setter works out the elapsed
 * milliseconds and, when over the limit, calls startReportErrorToServer, which posts a JSON record
 * only while the upload switch is on.
 */
package com.lanravex.mmcy.union.sdk.entity;

import com.lanravex.mmcy.union.sdk.UnionContext;
import com.lanravex.mmcy.union.sdk.http.UnionErrorLogRequest;

import org.json.JSONObject;

public class ApiRequestTime {
	/**
	 * 初始化开始时间
	 */
	private long mInitStartTime;
	/**
	 * 初始化结束时间
	 */
	private long mInitEndTime;
	/**
	 * 登陆接口请求开始时间
	 */
	private long mLoginStartTime;
	/**
	 * 登陆接口请求结束时间
	 */
	private long mLoginEndTime;
	/**
	 * 支付接口请求开始时间
	 */
	private long mPayStartTime;
	/**
	 * 支付接口请求结束时间
	 */
	private long mPayEndTime;
	/**
	 * API地址
	 */
	private ApiUrl mApiUrl;
	
	public ApiRequestTime(){
		mInitStartTime = System.currentTimeMillis();
		// Read once here, so every later report uses the endpoints known when this object was
		// built.
		mApiUrl = UnionContext.getInstance().getApiUrl();
	}
	
	public long getInitStartTime() {
		return mInitStartTime;
	}

	public long getInitEndTime() {
		return mInitEndTime;
	}

	public void setInitEndTime(long tokenEndTime) {
		this.mInitEndTime = tokenEndTime;
		//服务器配置，如果设置上传日志功能开关打开，才执行
		long costTime = mInitEndTime - mInitStartTime;
		int uploadTimeout = UnionContext.getInstance().getClientLog().getUploadLogTimeout();
		// The limit is in seconds and -1 disables the check: with a limit of 5, a cost of 6200 ms
		// passes 5000 and is reported, while exactly 5000 ms is not.
		if(costTime > uploadTimeout *1000 && uploadTimeout != -1){
			startReportErrorToServer(mInitStartTime, mInitEndTime, "初始化总时间过长:" + costTime + "ms", "", "");
		}
	}

	public long getLoginStartTime() {
		return mLoginStartTime;
	}

	public void setLoginStartTime() {
		this.mLoginStartTime = System.currentTimeMillis();
	}

	public long getLoginEndTime() {
		return mLoginEndTime;
	}

	/**
	 * setLoginStartTime must run first; otherwise the start is 0, the cost equals the current
	 * epoch time, and any enabled limit is exceeded.
	 */
	public void setLoginEndTime(String params) {
		this.mLoginEndTime = System.currentTimeMillis();
		//服务器配置，如果设置上传日志功能开关打开，才执行
		long costTime = mLoginEndTime - mLoginStartTime;
		int uploadTimeout = UnionContext.getInstance().getClientLog().getUploadLogTimeout();
		if(costTime > uploadTimeout * 1000 && uploadTimeout != -1){
			startReportErrorToServer(mLoginStartTime, mLoginEndTime, "登录接口时间过长:" + costTime + "ms", mApiUrl.getLogin(), params);
		}
	}

	public long getPayStartTime() {
		return mPayStartTime;
	}

	public void setPayStartTime() {
		this.mPayStartTime = System.currentTimeMillis();
	}

	public long getPayEndTime() {
		return mPayEndTime;
	}

	/**
	 * Same rule as login, reported against the order-authorisation URL; setPayStartTime must run
	 * first.
	 */
	public void setPayEndTime(String params) {
		this.mPayEndTime = System.currentTimeMillis();
		//服务器配置，如果设置上传日志功能开关打开，才执行
		long costTime = mPayEndTime - mPayStartTime;
		int uploadTimeout = UnionContext.getInstance().getClientLog().getUploadLogTimeout();
		if(costTime > uploadTimeout * 1000 && uploadTimeout != -1){
			startReportErrorToServer(mPayStartTime, mPayEndTime, "支付接口时间过长:" + costTime + "ms", mApiUrl.getAuthOrder(), params);
		}
	}
	
	/**
	 * 发送系统异常日志
	 */
	public void startReportErrorToServer(long startTime, long endTime, String desc, String apiUrl, String params){
		// Checked again here, so callers other than the end setters are also silenced while
		// uploads are off.
		if(UnionContext.getInstance().getClientLog().isUploadLogSwitch()){
			JSONObject json = new JSONObject();
			try {
				// Init passes an empty URL, so its record has no apiUrl key; any failure while
				// building or sending is swallowed.
				if(!apiUrl.equals("")){
					json.put("apiUrl", apiUrl);
				}
				json.put("startTime", startTime);
				json.put("endTime", endTime);
				json.put("desc", desc);
				json.put("apiParams", params);
				String cont = json.toString();
				
				UnionErrorLogRequest req = new UnionErrorLogRequest();
				req.report(mApiUrl.getErrorLog(), 1, cont);
			} catch (Exception e) {
			}
		}
	}
}
