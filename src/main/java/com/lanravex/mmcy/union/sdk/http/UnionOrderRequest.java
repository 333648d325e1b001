/*
 * Gets a union order number for a purchase, then hands the purchase to the pay plugin. With a
 * login token, it signs the user id, game order number, price and extension and posts them to the
 * get-order endpoint. When the reply carries a non-empty order number, that number and the
 * server's extension are written back into the same PayParams before UnionPay's pay plugin is
 * called. Without a token it only shows a Toast; on any failure it logs and payment never starts.
 */
package com.lanravex.mmcy.union.sdk.http;

import android.app.Activity;
import android.widget.Toast;

import com.lanravex.mmcy.union.sdk.UnionContext;
import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.entity.UToken;
import com.lanravex.mmcy.union.sdk.entity.UnionOrder;
import com.lanravex.mmcy.union.sdk.interfaces.IResponse;
import com.lanravex.mmcy.union.sdk.plugin.UnionPay;
import com.lanravex.mmcy.union.sdk.utils.EncryptUtils;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

import java.util.Map;

import org.json.JSONObject;

public class UnionOrderRequest {

	private static final String TAG = "UnionOrderRequest";
	
    /**
     * The lock covers only building and sending the request. The response arrives later through
     * the callback, outside the lock.
     */
    public synchronized void getOrder(final PayParams data) {
    	UnionSDK mUnionSDK = UnionSDK.getInstance();

        UToken tokenInfo = mUnionSDK.getUToken();

        if (tokenInfo == null) {
            //登录信息为空
            Toast.makeText(mUnionSDK.getContext(), "Please click on the pay after log in successfully ", Toast.LENGTH_SHORT).show();
        }else {
    		Map<String,String> requestParams = UnionContext.getInstance().getDeviceInfo().getRequestPublicParams();

			requestParams.put("userId",""+tokenInfo.getUserId());
			requestParams.put("gameOrderNo",data.getGameOrderNo());
			// The price is sent in its default string form, produced by concatenating it with an
			// empty string.
			requestParams.put("money",""+data.getPrice());
			requestParams.put("extension",data.getExtension());
			
			//签名
			String params = SDKTools.sortMap(requestParams);
			try {
				String sign = EncryptUtils.encrypt32byte(params);
				requestParams.put("sign",sign);
			} catch (Exception e) {
			}
			
			UnionContext.getInstance().getApiRequestTime().setPayStartTime();

	        Activity mContext = mUnionSDK.getContext();
	
	        UnionHttp mHttp = UnionHttp.getInstance(mContext);
	
	        mHttp.doPost(UnionContext.getInstance().getApiUrl().getGetOrder(), requestParams, new IResponse() {
				@Override
				public void onSuccess(String response) {
					
					// The end time is stamped with the JSON of the sent parameters before parsing,
					// so an order attempt is timed even when no order number comes back.
					UnionContext.getInstance().getApiRequestTime().setPayEndTime(new JSONObject(requestParams).toString());
					LogUtils.d(TAG+"-获取到订单号:"+response);
					
					UnionOrder order = parseOrderResult(response);
					// parseOrderResult marks every failure with an empty order number, so this
					// check alone decides whether payment starts.
					if(!order.getOrder().isEmpty()){
						data.setUnionOrderNo(order.getOrder());
						// The caller's PayParams is changed in place. The game's extension is
						// replaced by the server's, so later reads of data see the union values.
						data.setExtension(order.getExtension());
						UnionPay.getInstance().getPayPlugin().pay(data);
					}
				}
	
				@Override
				public void onFail(String msg) {
					LogUtils.e(TAG+"-获取聚合订单号失败："+msg);
				}
			});
        }
    }
    /**
     * Returns an order only when result is true and data holds both "orderNo" and "extension". A
     * missing key, a false result or bad JSON falls through to a placeholder whose order is "".
     */
    private UnionOrder parseOrderResult(String orderResult) {
        UnionOrder order;
        try {
            JSONObject jsonObj = new JSONObject(orderResult);
            boolean result = jsonObj.getBoolean("result");
            if (result) {
                JSONObject jsonData = jsonObj.getJSONObject("data");
                order = new UnionOrder(jsonData.getString("orderNo"),jsonData.getString("extension"));
                return order;
            }
            else {

                String error = jsonObj.getString("msg");
                LogUtils.e(TAG+"-服务端响应错误的结果："+error);
            }
        } catch (Exception e) {
            LogUtils.e(TAG+"-解析异常："+e);
        }
        
        order = new UnionOrder();
        order.setOrder("");
        return order;
    }

}
