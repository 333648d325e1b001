/*
 * Hosts the Unity player and bridges it to the UnionSDK for login, payment, sharing, account and
 * exit, plus helpers for clipboard, version info, web pages and APK download. Unity-side calls
 * come in through the public and static methods, and most SDK user calls are posted to the main
 * thread and return before they run. Results come back through the IUnionSDKListener set up in
 * onCreate, which packs them into strings, mostly JSON, and sends them to the Unity object named
 * by mUnityMsgReceiver through CallUnity. onCreate has to run first, because it stores the static
 * instance used by GetInstance and updateApk and initializes the SDK. Each lifecycle override
 * hands the event to the SDK before the superclass sees it.
 */
package com.lanravex.snake;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.example.clipimagedemo.MenuMainty;
import com.kola.GameGloableData;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.entity.ShareParams;
import com.lanravex.mmcy.union.sdk.entity.UToken;
import com.lanravex.mmcy.union.sdk.interfaces.IUnionSDKListener;
import com.lanravex.mmcy.union.sdk.plugin.UnionPay;
import com.lanravex.mmcy.union.sdk.plugin.UnionShare;
import com.lanravex.mmcy.union.sdk.plugin.UnionUser;
import com.lanravex.mmcy.union.sdk.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MainGameActivity extends UnityPlayerActivity {

	/**
	 * Tag for the static Log helper near the end of the class, which writes at info level.
	 */
	static final String TAG = "Unity";

	/**
	 * Set in onCreate and never cleared, and null until then, so GetInstance and updateApk depend
	 * on the activity having been created.
	 */
	private static MainGameActivity instance = null;
	
	// -----------------callback names
	private static String mUnityMsgReceiver = "SDK";
	
	/**
	 * Delivers arg to the named method on the Unity GameObject called mUnityMsgReceiver; only a
	 * string crosses over, so every result here is sent as text: JSON, "true"/"false" or empty.
	 */
	public void CallUnity(String method, String arg){
		UnityPlayer.UnitySendMessage(mUnityMsgReceiver, method, arg);
	}
	
	public static MainGameActivity GetInstance(){
		return instance;
	}
	// 自定义的一些方法和功能
	public void OpenHeadSelectMenu() {
		Log("hahahaha");
		Intent intent = new Intent(this, MenuMainty.class);
		startActivity(intent);
	}

	public void SetPlayerHeadImgMsg(String fileSaveFolderPath, String fileSaveName) {
		GameGloableData.setHeadImagSaveFileName(fileSaveName);
		GameGloableData.setHeadImagSaveFolderPath(fileSaveFolderPath);
	}

	public void closeWebView() {
		WebViewPlugin.closeWebView();
	}

	public void openWebView(String url, int left, int top, int right, int bottom) {
		WebViewPlugin.openWebView(url, left, top, right, bottom);
	}

	// 拷贝到剪切板
	public void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(
				Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Shared to RC", text);
		clipboard.setPrimaryClip(clip);

		// Success is sent as the string "true" once the clip is set, through GameUtil rather than
		// CallUnity, under the HandleCopyToClipboardMsg name.
		Bundle bundle = new Bundle();
		bundle.putString("success", String.valueOf(true));
		GameUtil.sendMessageToUnity3D("HandleCopyToClipboardMsg", bundle);
	}
	 public String getAppPackageName() {
		        
		 return getPackageName();
	}
	  
	 public int getAppVersionCode() {
		         
		 // Falls back to 0 when the package lookup throws, because pi then stays null;
		 // getAppVersionName does the same with an empty string.
		 PackageInfo pi = null;
		 try {
		             PackageManager pm = getPackageManager();
		             pi = pm.getPackageInfo(getPackageName(),0);
		 } catch (PackageManager.NameNotFoundException e) {
		        	 e.printStackTrace();
		 }
		 return pi == null ? 0 : pi.versionCode;
	 }
	 public String getAppVersionName() {
		 PackageInfo pi = null;
		 try {
			 PackageManager pm = getPackageManager();
			 pi = pm.getPackageInfo(getPackageName(),0);
		 } catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
		 }
		 return pi == null ? "" : pi.versionName;
	 }
    
	 public void updateApk(final String apkUrl) {
        // The download helper is built and started on the UI thread, passing the static instance
        // and the fixed file name snake.apk.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadApk downloadApk = new DownloadApk(instance,apkUrl, "snake.apk");
                downloadApk.start();
            }
        });
	}
	//---------------------------Unity Interface----------------------------
	
	public String getChannelId() {
		return UnionSDK.getInstance().getChannelId();
	}
	
	
	/**
	 * Maps the type string to one of four Constants login kinds, and any other string falls
	 * through to the default login(). Returns true at once, before the posted runnable has run, so
	 * the real outcome reaches Unity only through onLoginResult or CODE_LOGIN_FAILED in onResult.
	 */
	public static boolean login(final String type) {
		UnionSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if(type.equals("QQ_LOGIN")){
					Log("login type: "+type);
					UnionUser.getInstance().login(Constants.QQ_LOGIN);
				}else if(type.equals("WEIXIN_LOGIN")){
					Log("login type: "+type);
					UnionUser.getInstance().login(Constants.WEIXIN_LOGIN);
				}else if(type.equals("QUICK_LOGIN")){
					Log("login type: "+type);
					UnionUser.getInstance().login(Constants.QUICK_LOGIN);
				}else if(type.equals("ACCOUNT_LOGIN")){
					Log("login type: "+type);
					UnionUser.getInstance().login(Constants.ACCOUNT_LOGIN);
				}else{
					Log("login type: Unknown!");
					UnionUser.getInstance().login();
				}
			}
		});

		return true;
	}
	
	public static boolean switchLogin() {
		UnionSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UnionUser.getInstance().switchLogin();
			}
		});
		
		return true;
	}
	
	/**
	 * Turns null or zero-length strings into one fixed placeholder, so the SDK never gets a null
	 * text pay field; a non-empty value such as "abc" is returned as is.
	 */
	static String formatPayParam(String str){
		if(str==null || str.length()<=0){
			return "无";
		}
		return str;
	}
	
	/**
	 * Unlike login, this builds PayParams and calls the SDK on the calling thread. The true return
	 * only means the request was handed over, and the outcome arrives later through onResult as
	 * HandlePay.
	 */
	public static boolean pay(
			int buyNum, 
			int coinNum,
			String extension, 
			float price,
			String productId, 
			String productName,
			String productDesc, 
			String roleId, 
			int roleLevel,
			String roleName, 
			String serverId, 
			String serverName, 
			String vip,
			String gameOrderNo) {
		
		PayParams params = new PayParams();
		params.setBuyNum(buyNum);// 购买个数默认(int)
		params.setCoinNum(coinNum);// 游戏币数量(int)
		params.setExtension(formatPayParam(extension));// 透传参数(String)
		params.setPrice(price);// 价格(float)
		params.setProductId(formatPayParam(productId));// 商品ID(String)
		params.setProductName(formatPayParam(productName));// 商品名称(String)
		params.setProductDesc(formatPayParam(productDesc));// 商品描述(String)
		params.setRoleId(formatPayParam(roleId));// 游戏角色ID(String)
		params.setRoleLevel(roleLevel);// 游戏角色等级(int)
		params.setRoleName(formatPayParam(roleName));// 游戏角色名称(String)
		params.setServerId(formatPayParam(serverId));// 区服ID(String)
		params.setServerName(formatPayParam(serverName));// 区服名称(String)
		params.setVip(formatPayParam(vip));// 游戏VIP(String)
		params.setGameOrderNo(formatPayParam(gameOrderNo));//外部传入订单号
		UnionPay.getInstance().pay(params);
		return true;
	}
	
	/**
	 * Returns false without scheduling anything when the user plugin reports no support for
	 * showAccountCenter; logout and showExit follow the same pattern with their own feature names.
	 */
	public static boolean showAccountCenter() {
		if(UnionUser.getInstance().isSupport("showAccountCenter")){
			UnionSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					UnionUser.getInstance().showAccountCenter();
				}
			});
			return true;
		}
		return false;
	}
	
	public static boolean logout() {
		if(UnionUser.getInstance().isSupport("logout")){			
			UnionSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					UnionUser.getInstance().logout();
				}
			});
			
			return true;
		}
		return false;
	}

	/**
	 * Share type 0 is used only when bitmapPath names a file BitmapFactory can decode, and the
	 * picture is then scaled to 960 pixels wide; a null, empty or undecodable path gives type 1
	 * with no bitmap.
	 */
	public static boolean share(String title, String content, String url, int shareTo, String bitmapPath) {
		Log("share。。 "+title+", "+content+", "+url+", "+shareTo+", bitmapPath "+bitmapPath);
		ShareParams params = new ShareParams();
		Bitmap bmp = null;
		if(null!=bitmapPath && bitmapPath.length()>0) {
			Bitmap decodeFile = BitmapFactory.decodeFile(bitmapPath);
			if(decodeFile==null){
				Log("decode file error: " + bitmapPath);
				params.setShareType(1);
			}else{
				Log("decode file success: " + bitmapPath);
				bmp = CompressBitmap(decodeFile,960); // 压缩到宽960
				// A picture already 960 wide comes back as the same bitmap, which is still shared
				if (bmp != decodeFile) {
					decodeFile.recycle();
				}
				// 图片有数据才分享图片
				params.setBitmap(bmp);
				params.setShareType(0);
			}
		}else {
			params.setShareType(1);
		}
		//分享描述
		params.setContent(content);
		// 分享链接(可为空)
		params.setUrl(url);
		// 分享标题
		params.setTitle(title);
		//分享到哪
		params.setShareTo(shareTo);

		UnionShare.getInstance().share(params);
		if(bmp != null){
			bmp.recycle();
		}
		return true;
	}
	
	public static boolean showExit() {
		if(UnionUser.getInstance().isSupport("exit")){
			UnionSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					UnionUser.getInstance().exit();
				}
			});

			return true;
		}
		return false;
	}
	/**
	 * Stores value.toString() rather than value, so booleans and numbers reach Unity as strings;
	 * for example, put(json, "success", true) yields "success":"true". A JSONException is only
	 * printed.
	 */
	static void put(JSONObject json,String key,Object value){
		try {
			json.put(key, value.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
//	---------------------------Unity Interface end----------------------------

//---------------------------LifeCycle----------------------------
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so GetInstance already returns this activity while the
		// Unity player is being created.
		instance = this;
		super.onCreate(savedInstanceState);
		// Each callback below turns an SDK event into one CallUnity message: HandleLogin,
		// HandleLogout, HandlePay, HandleInit or HandleShare.
		UnionSDK.getInstance().init(this, new IUnionSDKListener() {
			@Override
			public void onExit() {
				Log("callback onExit");
				// Ends the whole process, so nothing queued after the SDK's exit flow gets to run.
				System.exit(0);
			}

			@Override
			public void onLoginResult(UToken token) {
				int user = token.getUserId();
				String auth = token.getToken();
				boolean success = token.isSuc();
				String headUrl = token.getHeadImgUrl();
				String nickName = token.getNickname();
				Log("callback onLoginResult "+success+", token: "+auth+", uid:"+user+", headUrl:"+headUrl+", nickname:"+nickName);

				// A success payload looks like
				// {"success":"true","sdk":"android","userId":"42","token":...,"headUrl":...,"nickname":...},
				// while a failure carries only "success":"false".
				JSONObject json = new JSONObject();
				put(json, "success", success);
				if (success) {
					// 如果成功，则附上用户信息
					put(json, "sdk", "android");
					put(json, "userId", user);
					put(json, "token", auth);
					put(json, "headUrl",headUrl);
					put(json, "nickname",nickName);
				}
				CallUnity("HandleLogin", json.toString());
			}

			@Override
			public void onSwitchAccount() {
				// Only logged; Unity is not told about an account switch.
				Log("callback onSwitchAccount");
				
			}

			@Override
			public void onLogout(String msg) {
				Log("callback onLogout");
				// The SDK's msg is dropped, and Unity receives an empty string.
				CallUnity("HandleLogout", "");
			}

			@Override
			public void onResult(int code, String msg) {
				Log("callback onResult , code: "+code+", msg:"+msg);
				final int CODE_PAY_CANCEL = 33; // 支付取消
				final int CODE_PAY_ERROR = 11; // 支付失败
				final int CODE_PAY_SUCCESS = 10; // 支付成功

				final int CODE_INIT_SUCCESS = 1; // 初始化成功
				final int CODE_INIT_FAILED = 2; // 初始化失败

				final int CODE_LOGIN_FAILED = 5; // 登录失败
				
				final int CODE_SHARE_SUCCEED = 23; // 分享成功
				final int CODE_SHARE_FAILED = 24; // 分享失败


				JSONObject json = new JSONObject();

				// Pay codes go to HandlePay: cancel adds "cancel":"true", 11 and 34 send only
				// "success":"false", and 10 sends "success":"true". Init and login failure use the
				// same success flag, share results go as bare "true"/"false", and any other code
				// is only logged.
				switch (code) {
					case CODE_PAY_CANCEL: {
						put(json, "success", false);
						put(json, "cancel", true);
						CallUnity("HandlePay", json.toString());
						break;
					}
					case CODE_PAY_ERROR: {
						put(json, "success", false);
						CallUnity("HandlePay", json.toString());
						break;
					}
					case 34: {
						put(json, "success", false);
						CallUnity("HandlePay", json.toString());
						break;
					}
					case CODE_PAY_SUCCESS: {
						put(json, "success", true);
						CallUnity("HandlePay", json.toString());
						break;
					}
					case CODE_INIT_FAILED: {
						put(json, "success", false);
						CallUnity("HandleInit", json.toString());
						break;
					}
					case CODE_INIT_SUCCESS: {
						put(json, "success", true);
						CallUnity("HandleInit", json.toString());
						break;
					}
					case CODE_LOGIN_FAILED: {
						put(json, "success", false);
						CallUnity("HandleLogin", json.toString());

						break;
					}
					case CODE_SHARE_SUCCEED:
						CallUnity("HandleShare", "true");
						break;
					case CODE_SHARE_FAILED:
						CallUnity("HandleShare", "false");
						break;
				}

			}
			
		});
	}
	@Override
	public void onDestroy() {
		UnionSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		UnionSDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		UnionSDK.getInstance().onPause();
		super.onPause();
	}

	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Handed to the SDK only; the superclass is not called here.
		UnionSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart() {
		UnionSDK.getInstance().onRestart();
		super.onRestart();
	}

	@Override
	public void onResume() {
		UnionSDK.getInstance().onResume();
		super.onResume();
	}

	@Override
	public void onStart() {
		UnionSDK.getInstance().onStart();
		super.onStart();
	}

	@Override
	public void onStop() {
		UnionSDK.getInstance().onStop();
		super.onStop();
	}
	
//---------------------------LifeCycle end----------------------------
	
//===========================Utils==================================
	static void Log(String s) {
		// Shares its name with android.util.Log, so a bare call like Log("...") resolves to this
		// method, while Log.i refers to the Android class.
		Log.i(TAG, s);
	}

	/**
	 * Writes a JPEG at quality 100, replacing any file at path. The stream is closed by
	 * try-with-resources, and any failure is only printed.
	 */
	static void WriteBitmapToFile(Bitmap bitmap, String path) {
		try (FileOutputStream fo = new FileOutputStream(new File(path))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales to a fixed width and keeps the aspect ratio with integer math, multiplying before
	 * dividing: 1920x1080 gives 960x540, and a 480x320 picture is enlarged to 960x640.
	 */
	static Bitmap CompressBitmap(Bitmap bitmap, int wantScaledSize){
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		int wantWidth = wantScaledSize;
		int wantHeight = bitmapHeight * wantWidth / bitmapWidth;
		return Bitmap.createScaledBitmap(bitmap, wantWidth, wantHeight, true);
	}
//===========================Utils End==================================
}
