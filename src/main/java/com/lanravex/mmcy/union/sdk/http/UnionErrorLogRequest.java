/*
 * Uploads one client log entry to a URL the caller gives, but only while the upload-log switch in
 * UnionContext's client log settings is on. UnionInitRequest sets that switch from the init
 * response. The entry carries the log type, the user id when a token exists, and the content, and
 * it is signed like the other requests. The server's reply is only logged.
 */
package com.lanravex.mmcy.union.sdk.http;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.UnionContext;
import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.interfaces.IResponse;
import com.lanravex.mmcy.union.sdk.utils.EncryptUtils;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

import java.util.Map;

import org.json.JSONObject;

public class UnionErrorLogRequest {
	
	public static final String TAG = "UnionErrorLogRequest";
	
	public void report(final String mUrl,final int logType, final String content){
		LogUtils.d("UnionErrorLogRequeststart upload log to server-1");
		// When the switch is off, no parameters are built, nothing is sent and the method returns
		// without any callback.
		if(UnionContext.getInstance().getClientLog().isUploadLogSwitch()){
			
			LogUtils.d("UnionErrorLogRequeststart upload log to server-2");
			UnionSDK mUnionSDK =  UnionSDK.getInstance();
			Activity mContext = mUnionSDK.getContext(); 
			
			// Without a token the "uid" parameter is still sent, as an empty string, rather than
			// left out.
			String uid = "";
	        if (mUnionSDK.getUToken()!=null){
	           uid=  String.valueOf(mUnionSDK.getUToken().getUserId());
	        }
	        
			Map<String,String>requestParams = UnionContext.getInstance().getDeviceInfo().getRequestPublicParams();
	        //请求参数
	        requestParams.put("logType", String.valueOf(logType));
	        requestParams.put("uid", uid);
	        requestParams.put("content", content);
			
	      //签名
			String params =  SDKTools.sortMap(requestParams);
			try {
				String sign = EncryptUtils.encrypt32byte(params); 
				requestParams.put("sign", sign);
			} catch (Exception e) {}
	        
	        
			UnionHttp mHttp = UnionHttp.getInstance(mContext);
	        mHttp.doPost(mUrl, requestParams, new IResponse() {
				@Override
				public void onSuccess(String response) {
					try {
						// The response is logged only when the JSON "result" flag is true. A false
						// flag or a body that is not JSON is dropped without any log line.
						JSONObject mJsonObj = new JSONObject(response);
	                    boolean state = mJsonObj.getBoolean("result");
	                    if (state) {
	                    	LogUtils.d(TAG+"-response:"+response);
	                    }
					} catch (Exception e) {}
				}
				@Override
				public void onFail(String msg) {
					LogUtils.e(TAG+"-发送错误信息失败："+msg);
				}
			});

		}
	}

}
