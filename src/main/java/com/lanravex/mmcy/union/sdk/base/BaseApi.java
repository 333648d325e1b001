/*
 * Wraps MMSDK initialisation, payment and activity-result forwarding, and reports outcomes through
 * UnionSDK.onResult codes. A lazily created singleton; the SDK id from UnionSDK decides whether
 * MMSDK acts as the main channel (id 1) or only sits beside another one.
 */
package com.lanravex.mmcy.union.sdk.base;

import android.content.Intent;

import com.veltano.mmapi.MMSDK;
import com.veltano.mmapi.bean.PayInfo;
import com.veltano.mmapi.bean.PayResp;
import com.veltano.mmapi.interfaces.InitCallBack;
import com.veltano.mmapi.interfaces.PayCallBack;
import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.plugin.UnionPay;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;

public class BaseApi {
	/**
	 * SDK id under which MMSDK is the main channel; init success is reported only then.
	 */
	private final static int MMSDK_SDK_ID = 1;
	private static BaseApi baseApi = null;
	private static final String TAG = BaseApi.class.getSimpleName();
	private BaseApi() {

	}

	public static synchronized BaseApi getBaseApi() {
		if (baseApi == null) {
			baseApi = new BaseApi();
		}
		return baseApi;
	}

	public void init(final String appId, final String appKey) {
		LogUtils.d(TAG + "appId:" + appId);
		final UnionSDK mUnionSDK = UnionSDK.getInstance();
		try {
			LogUtils.d(TAG + "mmsdk init start");
			// The boolean argument tells MMSDK whether it is the main channel. A synchronous throw
			// reports code 2, while success arrives later in onInitEnd as code 1.
			MMSDK.init(mUnionSDK.getContext(), appId, appKey,
					mUnionSDK.getSDKID() == MMSDK_SDK_ID, new InitCallBack() {
						@Override
						public void onInitEnd() {
							LogUtils.d(TAG + "-mmsdk init success");
							if (mUnionSDK.getSDKID() == MMSDK_SDK_ID) {
								mUnionSDK
										.onResult(1,
												"mmsdk init success");
							}
						}
					});
			LogUtils.d(TAG + "mmsdk init end");
		} catch (Exception e) {
			UnionSDK.getInstance().onResult(2,
					"union init failed:" + e);
		}
	}

	public void pay(final PayParams payParams) {
		try {

			// The callback is set before each payment and maps success to code 10 and failure to
			// 11; a throw while building or sending the request also reports 11.
			MMSDK.setPayCallBack(new PayCallBack() {

				@Override
				public void onSuccess(PayResp resp) {
					UnionSDK.getInstance().onResult(10,
							"mmsdk pay success");
				}

				@Override
				public void onFailure(PayResp resp) {
					UnionSDK.getInstance().onResult(11,
							"mmsdk pay failed");
				}

			});
			PayInfo payInfo = new PayInfo();
			payInfo.serverId = payParams.getServerId();
			payInfo.billNo = payParams.getUnionOrderNo();
			// Amount in hundredths, rounded to the nearest: price 6.0 with buyNum 2 gives 1200, and
			// 0.29, which is a little less as a float, still gives 29.
			payInfo.money = (int) Math.round(payParams.getPrice() * payParams.getBuyNum() * 100.0D);
			payInfo.subject = payParams.getProductName();
			// The extension comes from UnionPay's stored params, not from the payParams argument.
			payInfo.extraInfo = UnionPay.getInstance().getPayParams()
					.getExtension();
			MMSDK.pay(payInfo);

		} catch (Exception e) {
			UnionSDK.getInstance().onResult(11,
					"pay exception:" + e.toString());
		}
	}
	public void onSwitchMSDKPay(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only when MMSDK is not the main channel, and any exception from
		// MMSDK is discarded.
		if(!isMMSDK()){
			try{
				MMSDK.onActivityResult(requestCode, resultCode, data);
			}catch (Exception e) {
					
			}
		}
	}
	private boolean isMMSDK() {
		return (UnionSDK.getInstance().getSDKID() == MMSDK_SDK_ID);
	}
}
