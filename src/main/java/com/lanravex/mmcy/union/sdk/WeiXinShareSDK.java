/*
 * Sends images or web links to WeChat chats or the timeline through the WeChat open SDK, and turns
 * WeChat's replies into result codes. A single shared instance holds a sending API that is created
 * in initSDK, so initSDK has to run before share. share sets isShare. The activity that WeChat
 * calls back passes through onCreate, which uses that flag to choose between handling the share
 * reply and the MMSDK login path. onResp then reports the share outcome and clears the flag.
 */
package com.lanravex.mmcy.union.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.Toast;

import com.veltano.mmapi.MMSDK;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanravex.mmcy.union.sdk.entity.ShareParams;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;
import com.lanravex.mmcy.union.sdk.utils.SDKParams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class WeiXinShareSDK {
	/**
	 * Thumbnail edge in pixels; sharePic scales the image to 150×150 before turning it into
	 * thumbData.
	 */
	private static final int THUMB_SIZE = 150;
	private static WeiXinShareSDK shareSDK = null;
	/**
	 * Per-activity API built in onCreate only to dispatch WeChat's callback intent; sending goes
	 * through mWXApi.
	 */
	private  IWXAPI api;
	private  IWXAPI mWXApi;
	private static String TAG="WeiXinShareSDK";
	/**
	 * True from share until onResp handles a reply; onCreate reads it to tell share callbacks from
	 * login ones.
	 */
	public boolean isShare = false;
	private WeiXinShareSDK() {

	}

	/**
	 * Lazily created singleton; synchronized so concurrent first calls still get one instance.
	 */
	public static synchronized WeiXinShareSDK getInstance() {
		if (shareSDK == null) {
			shareSDK = new WeiXinShareSDK();
		}
		return shareSDK;
	}

	public void initSDK(SDKParams params) {
		
		// Built once from the UnionSDK context and registered, so later calls only log. A missing
		// or blank WEIXIN_APPID falls back to a fixed string.
		if (mWXApi == null) {
			String appId= params.getString("WEIXIN_APPID");
			if(appId==null||appId.isEmpty()||appId.trim().equals("")){
				appId = "YOUR_WEIXIN_APPID";
			}
			mWXApi = WXAPIFactory.createWXAPI(UnionSDK.getInstance().getContext(), appId, true);
			mWXApi.registerApp(appId);
		}
		LogUtils.d("WeiXinShare-3");
	}

	
	public void share(ShareParams params) {
		// Stops with a long toast when the WeChat package is not installed, before isShare is set.
		if(!isWeixinAvailable()){
			Toast.makeText(UnionSDK.getInstance().getContext(), "目前您的版本过低或未安装微信，需要安装微信才能使用", Toast.LENGTH_LONG).show();
			return;
		}
		LogUtils.d(TAG+"-start share:"+params.toString());
		isShare=true;
		// Type 0 sends the bitmap and 1 sends a link; any other type sends nothing.
		if (params.getShareType() == 0) {
			sharePic(params);
		} else if (params.getShareType() == 1) {
			shareLink(params);
		}
	}

	private void shareLink(ShareParams params) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = params.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = params.getTitle();
		msg.description = params.getContent();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// shareTo 1 posts to the timeline; every other value, including 0, goes to a single chat.
		if (params.getShareTo() == 1) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		mWXApi.sendReq(req);
		LogUtils.d(TAG+"-start end:");
	}

	private void sharePic(ShareParams params) {
		Bitmap bitmap = params.getBitmap();
		WXImageObject imgObj = new WXImageObject(bitmap);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// The thumbnail is forced to 150×150 whatever the aspect ratio, and Bitmap2Bytes then
		// recycles it, so thumbBmp must not be used after this.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
		// createScaledBitmap may hand back the source itself, which is still needed for the thumbnail
		if (thumbBmp != bitmap) {
			bitmap.recycle();
		}
		msg.thumbData = Bitmap2Bytes(thumbBmp);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("imgshareappdata");
		req.message = msg;
		if (params.getShareTo() == 1) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		mWXApi.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// The id is the type followed by the current millisecond count, or the count alone for a
		// null type; two calls in the same millisecond with the same type get the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	private boolean isWeixinAvailable() {
		// getPackageInfo throws when WeChat is not installed, and any exception is read as
		// unavailable.
		try {
			UnionSDK.getInstance().getContext().getPackageManager()
			.getPackageInfo("com.tencent.mm",
					PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Crops rather than scales: it keeps the top-left square whose side is the shorter edge, draws
	 * it into an RGB_565 bitmap and returns it as quality-100 JPEG. A 200×100 input yields its
	 * left 100×100, while the 150×150 thumb from sharePic is kept whole. Both the input and the
	 * square are recycled, so callers must not use bm afterwards.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		int width,height;
		if(bm.getHeight()>bm.getWidth()){
			width = bm.getWidth();
			height = bm.getWidth();
		}else{
			width=bm.getHeight();
			height = bm.getHeight();
		}
		Bitmap square = Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565);  
		Canvas canvas = new Canvas(square);
		 //将src中的图像画到dst中  
		canvas.drawBitmap(bm, new Rect(0, 0, width, height),new Rect(0, 0,width, height), null);
		bm.recycle();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		square.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		square.recycle();
		byte[] result = baos.toByteArray();
		// A close failure is only logged, since the bytes were already copied into result.
		try {
			baos.close();
		} catch (Exception e) {
			LogUtils.d(TAG+"-exception:"+e.getMessage());
		}
		return result;
	}
	public void showTip(String msg){
		Toast.makeText(UnionSDK.getInstance().getContext(), msg, Toast.LENGTH_LONG).show();
	}
	//登陆API & 分享API 请求成功后微信返回的处理
	public void onCreate(Activity mContext,IWXAPIEventHandler mWXAPIEventHandler) {
		// While a share is pending, a fresh API bound to this activity hands the callback intent
		// to the given handler; otherwise the intent is treated as a login reply and passed to
		// MMSDK.
		if (isShare) {
			String weixinAppId = UnionSDK.getInstance().getSDKParams()
					.getString("WEIXIN_APPID");
			// Same blank-id fallback as initSDK.
			if (weixinAppId == null || weixinAppId.isEmpty()
					|| weixinAppId.trim().equals("")) {
				weixinAppId = "YOUR_WEIXIN_APPID";
			}
			LogUtils.d("weixin_share:" + weixinAppId);
			api = WXAPIFactory.createWXAPI(mContext, weixinAppId, false);
			api.handleIntent(mContext.getIntent(), mWXAPIEventHandler);
		} else {
			LogUtils.d("weixin_login");
			onWXonCreate(mContext);
		}
	}
	//登陆
	public void onWXonCreate(Activity mContext){
		// Passes the activity under the key "activity" to MMSDK's extension method onWXonCreate,
		// with no callback.
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("activity", mContext);
		MMSDK.callExtendMethod("onWXonCreate",param , null);
	}
	//登陆API & 分享API 请求成功后微信返回的处理
	public void onResp(BaseResp resp,Activity mContext){
		// Every answer to a share clears isShare and finishes the activity. Cancel, denial and any
		// other error all report 24, and only cancel shows a tip.
		if(isShare){
			// Reached only while a share is pending; replies at other times are ignored and leave
			// the activity open.
			switch (resp.errCode) {
            // Success also shows a tip, reports code 23 and finishes the activity.
            case BaseResp.ErrCode.ERR_OK:
            	LogUtils.d("success");
            	isShare=false;
            	showTip("分享成功");
            	UnionSDK.getInstance().onResult(23,"share success");
            	mContext.finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            	showTip("取消分享");
    			isShare=false;
    			UnionSDK.getInstance().onResult(24,"share cannel");
    			mContext.finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://分享被拒绝
            default:
            	UnionSDK.getInstance().onResult(24,"share failed");
            	isShare=false;
            	mContext.finish();
                break;
			}
		}
	}
}
