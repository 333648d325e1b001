/*
 * Two-way bridge between a page in a WebView and native code. The page calls wakeUpNativeObject
 * with a JSON string holding an integer "type" and a "param" field. The type selects a native step
 * such as opening the payment UI or a web page, dialing, copying text, showing a toast, or
 * dispatching a UI event. Types 9 and 10 reply by calling the page's wakeUpJS with the same type
 * and a JSON object, and notifyJs sends a bare wakeUpJS(21). Any exception, such as a missing key
 * or bad JSON, is caught and printed, and the remaining steps of that call are skipped.
 */
package com.veltano.mmapi.webbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.veltano.mmapi.MMAPI;
import com.veltano.mmapi.action.CryptoUtils;
import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.util.AppUtils;
import com.veltano.mmapi.util.DeviceInfo;
import com.veltano.mmapi.util.Logger;
import com.veltano.mmapi.util.ThreadUtil;
import com.veltano.mmapi.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * JavaScript 桥接接口
 */
public class JsBridge {
    private WebView webView;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    /**
     * 调用JavaScript
     */
    private void callJs(final int action, final JSONObject data) {
        // JavaScript interface calls arrive on a background thread, so the script is posted to the
        // WebView's thread before loadUrl runs.
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                // String.valueOf renders the object as JSON text, so the page receives it as an
                // object literal; for example, action 9 produces wakeUpJS(9,{...}).
                webView.loadUrl("javascript:wakeUpJS(" + action + "," + String.valueOf(data) + ")");
            }
        });
    }

    /**
     * 通知JavaScript
     */
    public void notifyJs() {
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:wakeUpJS(21)");
            }
        });
    }

    /**
     * 处理来自JavaScript的调用
     */
    @JavascriptInterface
    public void wakeUpNativeObject(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            int action = json.getInt("type");
            // "param" is read as text and parsed a second time, so the page sends it as a
            // JSON-encoded string.
            JSONObject param = new JSONObject(json.getString("param"));

            Logger.logError("js",jsonString);

            switch (action) {
                case 1: {
                    // 支付
                    String price = param.getString("price");
                    // "desc" is read only so that a missing key throws and ends the call; its
                    // value is not used.
                    param.getString("desc");
                    String levelId = param.getString("level");

                    HashMap<String, String> option = new HashMap<>();
                    option.put("money", price);
                    option.put("productName", "会员充值");
                    option.put("levelId",levelId);
                    UiNavigator.openUi(3, option);
                }
                break;
                case 2: {
                    // 拨打电话
                    String phone = param.getString("phone");
                    AppUtils.dialPhone(phone);
                }

                break;
                case 4: {
                    HashMap<String, String> option = new HashMap<>();
                    // Types 4 and 12 both dispatch event 13 and differ only in page_Type: "0"
                    // here, "1" there.
                    option.put("page_Type", "0");
                    UiNavigator.dispatchUiEvent(13, option, null);
                }
                break;
                case 5: {
                    UiNavigator.dispatchUiEvent(15, null, null);
                }
                break;
                case 6: {
                    UiNavigator.dispatchUiEvent(6, null, null);
                }
                break;
                // Type 7 only reads three keys; a missing key throws and ends the call, and the
                // values are discarded.
                case 7: {
                    // 读取参数，不做处理
                    param.getString("appUserName");
                    param.getString("appDownloadUrl");
                    param.getString("appDoc");
                }
                break;
                case 8: {
                    String msg = param.getString("msg");
                    ToastUtil.showShort(msg);
                }
                break;
                case 9: {
                    //获取设备信息

                    JSONObject data = new JSONObject();

                    // These are the common device fields ApiRequest sends, without gameVer and
                    // platform; they are returned to the page as type 9.
                    DeviceInfo deviceInfo = DeviceInfo.getInstance();

                    data.put("appId", SessionManager.getInstance().getAppId());
                    data.put("udid", deviceInfo.getFallbackId());
                    data.put("imei", deviceInfo.getDeviceUuid());
                    data.put("imsi", deviceInfo.getImsi());
                    data.put("mac", deviceInfo.getMacAddress());
                    data.put("sdkVersion", "2.0.39");
                    data.put("osInfo", deviceInfo.getSdkVersion());
                    String displayData = deviceInfo.getModel() + "&" + deviceInfo.getDensityDpi();
                    data.put("deviceInfo", displayData);

                    data.put("requestId", deviceInfo.getRandomId());
                    data.put("source", deviceInfo.getChannel());

                    callJs(9, data);
                }
                break;
                case 10: {
                    //获取用户信息
                    JSONObject data = new JSONObject();

                    // The user id is passed through CryptoUtils.encryptRsa before it reaches the
                    // page, while name, score and the phone-binding flag ("1" or "0") are sent as
                    // they are.
                    data.put("uid", CryptoUtils.encryptRsa(SessionManager.getInstance().getUserId()));

                    data.put("uname", SessionManager.getInstance().getUserName());
                    // A null user info throws here, so the page gets no type 10 reply.
                    data.put("score", SessionManager.getInstance().getUserInfo().getScore());
                    data.put("isBindPhone", SessionManager.getInstance().isBindPhone()?"1":"0");

                    callJs(10, data);
                }
                break;
                case 11: {
                    String url = param.getString("url");
                    String webTitle = param.getString("webTitle");
                    int webWidth = param.getInt("webWidth");
                    int webHeight = param.getInt("webHeight");
                    // The third argument is the constant 700; the page's height and width follow,
                    // in that order.
                    UiNavigator.openWebPage(url, webTitle, 700, webHeight, webWidth);
                }
                break;
                case 12: {
                    HashMap<String, String> option = new HashMap<>();
                    option.put("page_Type", "1");
                    UiNavigator.dispatchUiEvent(13, option, null);
                }
                break;
                case 13: {
                    UiNavigator.dispatchUiEvent(20, null, null);

                }
                break;
                case 14: {
                    String popRaw = param.getString("content");
                    AppUtils.copyToClipboard(popRaw);
                    String msg = param.getString("msg");
                    // The toast appears only when "msg" is non-empty, but the key itself must be
                    // present or the call ends before this check.
                    if(!TextUtils.isEmpty(msg)){
                        ToastUtil.showShort(msg);
                    }
                }
                break;
                case 15: {
                    UiNavigator.showMainPanel();
                }
                break;
                // Dispatches event 25 when the user info reports isAuth, otherwise 24; a null user
                // info throws and nothing is dispatched.
                case 17: {
                    //去认证
                    if (SessionManager.getInstance().getUserInfo().isAuth()) {
                        UiNavigator.dispatchUiEvent(25, null, null);
                    } else{
                        UiNavigator.dispatchUiEvent(24, null, null);
                    }
                }
                break;
                case 18:{
                    //切换账号
                    UiNavigator.showSecondPanel();
                    // Logout is posted to the main thread because this method runs on the bridge's
                    // background thread; the second panel is requested first.
                    ThreadUtil.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            MMAPI.getmInstance().logout(null);
                        }
                    });

                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
