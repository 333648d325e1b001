/*
 * Asks the server, after an order is placed, whether the payment should switch, and passes the
 * answer as a boolean to the caller's IAuthCallBack. Both auth overloads start from the public
 * device parameters plus the union order number, and the second also adds the PayParams extension.
 * Both then share payAuthRequest, which signs the map, posts it to the given URL and parses the
 * reply. The callback is called only when the reply has a true result and a readable data.change.
 */
package com.lanravex.mmcy.union.sdk.http;

import android.app.Activity;

import com.lanravex.mmcy.union.sdk.UnionContext;
import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.interfaces.IAuthCallBack;
import com.lanravex.mmcy.union.sdk.interfaces.IResponse;
import com.lanravex.mmcy.union.sdk.utils.EncryptUtils;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

import java.util.Map;

import org.json.JSONObject;

public class UnionPayAuthRequest {

	public static final String TAG = "UnionPayVerityRequest";
	
	public void auth(PayParams params,String mUrl,IAuthCallBack iVerify){
		
		Map<String,String> requestParams = UnionContext.getInstance().getDeviceInfo().getRequestPublicParams();

		requestParams.put("orderNo",params.getUnionOrderNo());

		payAuthRequest(requestParams, mUrl, iVerify);
	}
	
	/**
	 * Differs from the overload above only by also signing and sending the PayParams extension.
	 */
	public void auth(PayParams params,String mUrl,IAuthCallBack iVerify,boolean otherParam){

		Map<String,String> requestParams = UnionContext.getInstance().getDeviceInfo().getRequestPublicParams();

		requestParams.put("orderNo",params.getUnionOrderNo());
		requestParams.put("extension",params.getExtension());

		payAuthRequest(requestParams, mUrl, iVerify);
	}

	/**
	 * Signs whatever fields the overload added together with the public ones, then posts. On a
	 * network failure the reply is only logged and iVerify is never called.
	 */
	private void payAuthRequest(Map<String, String> requestParams,String mUrl,final IAuthCallBack iVerify){
		//签名
		String params =  SDKTools.sortMap(requestParams);
		try {
			String sign = EncryptUtils.encrypt32byte(params); 
			requestParams.put("sign", sign) ;
		} catch (Exception e) {
		}


		Activity mContext = UnionSDK.getInstance().getContext();
		UnionHttp mHttp = UnionHttp.getInstance(mContext);
		mHttp.doPost(mUrl, requestParams, new IResponse() {
			@Override
			public void onSuccess(String result) {
				parseAuthResult(result, iVerify);
			}
			@Override
			public void onFail(String msg) {
				LogUtils.e(TAG+"-支付校验失败："+msg);
			}
		});
	}

	public void parseAuthResult(String result,IAuthCallBack iVerify){
		boolean isSwitchPay;
		try {
			JSONObject jsonObj = new JSONObject(result);
			boolean state = jsonObj.getBoolean("result");
			if (state) {
				int change =  jsonObj.getJSONObject("data").getInt("change");
				// Only change equal to 1 gives true; for example, 0 or 2 gives false. A missing
				// data object or change key throws, the error is logged and the callback is
				// skipped.
				isSwitchPay = change == 1;
				
				LogUtils.d(TAG+"-校验结果:"+result);

				iVerify.result(isSwitchPay);
			} else {
				// A false result is only logged, so the caller's callback never fires for it.
				String error = jsonObj.getString("msg");
				LogUtils.e(TAG+"-服务端响应错误的结果："+error);
			}
		} catch (Exception e) {
			LogUtils.e(TAG+"-解析异常："+e);
		}
	}
}
