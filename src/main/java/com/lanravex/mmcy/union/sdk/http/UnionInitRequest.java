/*
 * Performs the SDK's startup handshake: it posts only the signed public device parameters to the
 * init endpoint and applies the settings the server returns. Before posting, it stores a new
 * ApiRequestTime in UnionContext; the login and order requests later stamp their start and end
 * times on it. On a true result it sets the client log upload switch and timeout and records the
 * init end time. Every failure is reported through UnionSDK.onResult with code 2.
 */
package com.lanravex.mmcy.union.sdk.http;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.UnionContext;
import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.entity.ApiRequestTime;
import com.lanravex.mmcy.union.sdk.interfaces.IResponse;
import com.lanravex.mmcy.union.sdk.utils.EncryptUtils;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

import java.util.Map;

import org.json.JSONObject;

public class UnionInitRequest {
	
	private static final String TAG = UnionInitRequest.class.getSimpleName();
	
	public void init(){
		Activity mContext = UnionSDK.getInstance().getContext();

        Map<String,String> requestParams = UnionContext.getInstance().getDeviceInfo().getRequestPublicParams();
        // No request-specific fields are added, so the sign covers only the public parameters.
        String params =  SDKTools.sortMap(requestParams);


        try {
            String sign = EncryptUtils.encrypt32byte(params);
            requestParams.put("sign", sign);
        } catch (Exception e1) {
        }

        // A new object replaces the old one on each init call, so any timings recorded earlier are
        // dropped.
        UnionContext.getInstance().setApiRequestTime(new ApiRequestTime());

        UnionHttp mHttp = UnionHttp.getInstance(mContext);

        mHttp.doPost(UnionContext.getInstance().getApiUrl().getInit(), requestParams, new IResponse() {
	        @Override
	        public void onSuccess(String result) {
	        	
	        	LogUtils.d(TAG+"-result:"+result);
	        	
            try {
                JSONObject mInitJSONObj = new JSONObject(result);
                boolean state = mInitJSONObj.getBoolean("result");
                if (state) {
                	LogUtils.d(TAG+"-unionsdk init success:"+result);
                	
    				if(mInitJSONObj.has("uploadLogSwitch")){
    					// Only the exact string "1" turns uploads on. Any other value, such as "0"
    					// or "true", turns them off.
    					boolean uploadLogSwitch = mInitJSONObj.getString("uploadLogSwitch").equals("1");
    					UnionContext.getInstance().getClientLog().setUploadLogSwitch(uploadLogSwitch);
    				}
    				
    				if(mInitJSONObj.has("uploadLogTimeout")){
    					String uploadLogTimeout =  mInitJSONObj.getString("uploadLogTimeout");
    					LogUtils.d(TAG+"uploadLogTimeout:"+uploadLogTimeout);
    					// Integer.valueOf throws on a non-numeric value such as "30s". That lands
    					// in the catch below and reports init as failed, even though result was
    					// true and the switch was already applied.
    					UnionContext.getInstance().getClientLog().setUploadLogTimeout(Integer.valueOf(uploadLogTimeout));
    				}
    				
    	        	ApiRequestTime mApiRequestTime = UnionContext.getInstance().getApiRequestTime();
    	        	mApiRequestTime.setInitEndTime(System.currentTimeMillis());
                }else {
                    // getString throws when "msg" is absent. In that case the catch reports the
                    // JSON exception text instead of the server message.
                    String error = mInitJSONObj.getString("msg");
                    UnionSDK.getInstance().onResult(2, "union init failed:" + error);
                }
            } catch (Exception e) {
                UnionSDK.getInstance().onResult(2, "union init failed:" + e.toString());
            }
	        }
	
	        @Override
	        public void onFail(String msg) {
	        	UnionSDK.getInstance().onResult(2, "union init failed:" + msg);
	        }
        });
    }
}
