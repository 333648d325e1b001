/*
 * Sends the user's name, address and phone, with the current user id, to the collect endpoint.
 * These fields are added to the public device parameters, the sorted parameter string is signed,
 * and the map is posted through UnionHttp. The server's answer is only logged, on success and on
 * failure, so the caller gets nothing back.
 */
package com.lanravex.mmcy.union.sdk.http;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.UnionContext;
import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.entity.UserParams;
import com.lanravex.mmcy.union.sdk.interfaces.IResponse;
import com.lanravex.mmcy.union.sdk.utils.EncryptUtils;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

import java.util.Map;

public class UnionCollectRequest {

    private static final String TAG = "UnionCollectRequest";

    /**
     * 收集名字、地址、电话
     */
    public void collect(final UserParams userParams){
    	final UnionSDK mUnionSdk = UnionSDK.getInstance();
    	
        Map<String,String> requestParams = UnionContext.getInstance().getDeviceInfo().getRequestPublicParams();

		// The user id is read from UnionSDK's current token, so this call expects a login token to
		// be present.
		requestParams.put("userId",String.valueOf(UnionSDK.getInstance().getUToken().getUserId()));
		requestParams.put("name",userParams.getName());
		requestParams.put("address",userParams.getAddress());
		requestParams.put("phone",userParams.getPhone());
		
		//签名
		String params = SDKTools.sortMap(requestParams);
		try {
			String sign = EncryptUtils.encrypt32byte(params);
			requestParams.put("sign",sign);
		} catch (Exception e) {
		}

        Activity mContext = mUnionSdk.getContext();

        UnionHttp mHttp = UnionHttp.getInstance(mContext);

        mHttp.doPost(UnionContext.getInstance().getApiUrl().getCollect(), requestParams, new IResponse() {
			@Override
			public void onSuccess(String result) {

				LogUtils.d(TAG+"-result:"+result);
			}

			@Override
			public void onFail(String msg) {
				LogUtils.d(TAG+"-failed:"+msg);
			}
		});
    }
}
