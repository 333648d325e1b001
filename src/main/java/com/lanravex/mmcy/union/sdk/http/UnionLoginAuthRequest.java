/*
 * Exchanges a channel login result for a union user token. The caller's string is sent as
 * "extension", the signed map is posted to the login endpoint, and a successful reply is parsed
 * into a UToken that is passed to UnionSDK.onAuthResult. Network failure, a false result and bad
 * JSON are each reported through UnionSDK.onResult with code 5. The login start and end times are
 * stamped on the shared ApiRequestTime.
 */
package com.lanravex.mmcy.union.sdk.http;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanravex.mmcy.union.sdk.UnionContext;
import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.defaultSDK.MMSDK;
import com.lanravex.mmcy.union.sdk.entity.UToken;
import com.lanravex.mmcy.union.sdk.interfaces.IResponse;
import com.lanravex.mmcy.union.sdk.utils.EncryptUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

import java.util.Map;

import org.json.JSONObject;

public class UnionLoginAuthRequest {

    public void auth(String result){
    	
    	final UnionSDK mUnionSDK = UnionSDK.getInstance();  
    	        
        Map<String,String> requestParams = mUnionSDK.getUnionContext().getDeviceInfo().getRequestPublicParams();

        // The caller's login payload is sent unchanged.
        requestParams.put("extension",result);
		
		//签名
		String params = SDKTools.sortMap(requestParams);
		try {
			String sign = EncryptUtils.encrypt32byte(params);
			requestParams.put("sign",sign);
		} catch (Exception e) {
		}
        UnionContext.getInstance().getApiRequestTime().setLoginStartTime();

        Activity mContext = mUnionSDK.getContext();
        UnionHttp mHttp = UnionHttp.getInstance(mContext);

        mHttp.doPost(UnionContext.getInstance().getApiUrl().getLogin(), requestParams, new IResponse() {
			@Override
			public void onSuccess(String result) {
				// The end time is recorded together with the JSON of the parameters that were
				// sent, sign included. It is recorded before the response is parsed, so it is
				// stamped even when parsing fails.
				UnionContext.getInstance().getApiRequestTime().setLoginEndTime(new JSONObject(requestParams).toString());

				UToken utoken = parseAuthResult(result);
				// Every failure path returns a UToken built with the no-argument constructor. Only
				// a token whose isSuc is true reaches onAuthResult; failures have already been
				// reported inside parseAuthResult.
				if(utoken.isSuc()){
					mUnionSDK.onAuthResult(utoken);
				}
			}
			@Override
			public void onFail(String msg) {
				UnionSDK.getInstance().onResult(5, msg);
			}
		});
    }

    /**
     * Returns a default UToken on every failure and reports the cause itself, so the caller only
     * needs to check isSuc.
     */
    private UToken parseAuthResult(String authResult) {

        UToken token;
        
        if (authResult == null || TextUtils.isEmpty(authResult)) {
            UnionSDK.getInstance().onResult(5, "The authResult is null or empty");
            token = new UToken();
            return token;
        }

        try {
            JSONObject jsonObj = new JSONObject(authResult);
            boolean result = jsonObj.getBoolean("result");
            if (result) {

                JSONObject jsonData = jsonObj.getJSONObject("data");
                // A missing or null "extension" in data is stored as "". The nickname and avatar
                // URL come from MMSDK's current fields, not from the server.
                if(jsonData.isNull("extension")){
                    token = new UToken(jsonData.getInt("userId"), jsonData.getString("token"), true,"",MMSDK.getInstance().nickName,MMSDK.getInstance().headImgUrl);    
                }else{
                    token = new UToken(jsonData.getInt("userId"),jsonData.getString("token"),true,jsonData.getString("extension"),MMSDK.getInstance().nickName,MMSDK.getInstance().headImgUrl);   
                }
            }else {
                // For a false result, the server message is reported with code 5 and also shown to
                // the user as a long Toast.
                String error = jsonObj.getString("msg");
                UnionSDK.getInstance().onResult(5, error);
                Toast.makeText(UnionSDK.getInstance().getContext(), error, Toast.LENGTH_LONG).show();
                token = new UToken();
            }

        }catch (Exception e){
            UnionSDK.getInstance().onResult(5, e.toString());
            token = new UToken();
        }

        return token;
    }


}
