/*
 * Routes every SDK request through one shared instance. doPost wraps the URL, parameters and
 * callback in a new HttpMid, which runs UnionHttpUtils.httpPost on a fresh thread. The outcome
 * comes back as a Message to that HttpMid's Handler, which calls onSuccess or onFail on the
 * callback.
 */
package com.lanravex.mmcy.union.sdk.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lanravex.mmcy.union.sdk.interfaces.IResponse;
import com.lanravex.mmcy.union.sdk.utils.Constants;

import java.util.Map;

/**
 * 网络请求中间适配器
 */

public class UnionHttp {
	
	protected static UnionHttp unionHttp;
	private static final String TAG =  UnionHttp.class.getSimpleName();

	/**
	 * Only the first call creates the instance, and the constructor ignores the Activity, so later
	 * calls with a different Activity return the same object.
	 */
	public static  synchronized UnionHttp getInstance(Activity mContext) {

		if(unionHttp == null){
			unionHttp = new UnionHttp(mContext);
		} 
		return unionHttp;
	}
	private UnionHttp(Activity mContext) {
		
	}

	public void doPost(String mUrl,Map<String, String> mParams,IResponse iResponse){

		HttpMid httpMid = new HttpMid(mUrl,mParams,iResponse);
		httpMid.doPost();
	}

	public void doGet(String mUrl, Map<String, String> mParams,
			IResponse iResponse) {
		HttpMid httpMid = new HttpMid(mUrl,mParams,iResponse);
		httpMid.doGet();

	}
	
	
	/**
	 * A new HttpMid is made for each request, so each one holds its own URL, parameters, callback
	 * and Handler.
	 */
	class HttpMid {
		
		IResponse iResponse;
	    String mUrl;
	    Map<String, String>mParams;
		
		public HttpMid(String mUrl,Map<String, String> mParmas,IResponse iResponse) {
			this.iResponse = iResponse;
			this.mUrl = mUrl;
			this.mParams = mParmas;
		}


		/**
		 * The request runs on a new thread. Its outcome returns through httpHandler, with
		 * STAUS_HTTP_SUCEES as success and STAUS_HTTP_FAILED as failure.
		 */
		void doPost() {
			new Thread(new Runnable(){
				@Override
				public void run(){
					UnionHttpUtils.httpPost(mUrl, mParams, httpHandler);
				}
			}).start();
		}
		
		
		void doGet() {
			
		}
		
		
		/**
		 * The Handler is built without a Looper argument while HttpMid is being constructed. It
		 * therefore binds to the thread that called doPost, which needs a Looper, as the main
		 * thread has; the callbacks run on that thread.
		 */
		Handler httpHandler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		        // msg.obj is cast to String for both codes: the response body on success and the
		        // failure text on failure. Any other what value is ignored, so the callback is not
		        // called.
		        String result = (String) msg.obj;
		        switch (msg.what) {
		            case Constants.STAUS_HTTP_SUCEES:
		                iResponse.onSuccess(result);
		                break;
		            case Constants.STAUS_HTTP_FAILED:
		                iResponse.onFail(result);
		                break;
		            default:
		                break;
		        }
		    }
		};
	}

}
