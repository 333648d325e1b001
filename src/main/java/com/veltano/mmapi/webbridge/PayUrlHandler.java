/*
 * Routes payment URLs to external payment apps through implicit VIEW intents and reports outcomes
 * to a single static PayCallback. openPayUrl starts a payment from a given URL. handleUrl suits a
 * WebView URL-loading hook and returns whether the caller should keep handling the URL. The host
 * activity must forward onActivityResult, which maps the returned request code to a notification
 * or a confirmation dialog. The flags paying, payPending and launchFailed are static and shared by
 * all callers.
 */
package com.veltano.mmapi.webbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.veltano.mmapi.action.ActionDispatcher;
import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.dialog.view.ButtonDialog;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.util.Logger;

/**
 * 支付URL处理器
 */
public class PayUrlHandler {
    /**
     * 支付回调接口
     */
    public interface PayCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * 回调实例
     */
    private static PayCallback callback;

    /**
     * 请求码
     */
    private static int WECHAT_WEB_REQUEST = 9999990;
    /**
     * Request codes that onActivityResult uses to tell which kind of launch has returned.
     */
    private static int ALIPAY_REQUEST = 9999991;
    private static int WECHAT_DL_REQUEST = 99999902;
    /**
     * 支付中标志，如果为true，说明已经触发唤起，所以要防止重复
     */
    public static boolean paying = false;
    /**
     * 是否挂起支付
     */
    public static boolean payPending = false;
    /**
     * 唤起失败标志
     */
    private static boolean launchFailed = false;
    /**
     * 支付宝token
     */
    private static String token;

    /**
     * Creating an instance only clears the static payPending flag; every other member is static.
     */
    public PayUrlHandler() {
        payPending = false;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While launchFailed is true, every result is ignored; openPayUrl and each new launch
        // attempt in handleUrl reset it.
        if (!launchFailed) {
            if (requestCode == WECHAT_WEB_REQUEST) {
                notifySuccess();
            } else if (requestCode == WECHAT_DL_REQUEST) {
                UiNavigator.showSecondPanel();
                ButtonDialog.create(SessionManager.getCurrentActivity()).setHint("支付页面正在跳转到微信!未支付完成请勿点击。").addButton("我已完成支付", new ButtonDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(ButtonDialog dialog, View view) {
                        notifySuccess();
                        dialog.dismiss();
                    }
                }).show();
            } else if (requestCode == ALIPAY_REQUEST) {
                notifyFailure();
            }
        }
    }

    /**
     * 设置回调
     */
    public static void setCallback(PayCallback callback) {
        // Only one callback is held; a new call replaces the previous one, and null turns
        // notifications off.
        PayUrlHandler.callback = callback;
    }

    /**
     * 打开支付链接，如果是微信链接，那么唤起微信，否则打开支付页面
     */
    public static void openPayUrl(String url, String desc, int payWebType) {
        launchFailed = false;
        // This check lowercases the URL first, while handleUrl matches the schemes
        // case-sensitively.
        if (url.toLowerCase().contains("weixin://wap/")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                // If no app handles the scheme or there is no current activity, the call throws
                // and the catch shows an install prompt instead.
                SessionManager.getCurrentActivity().startActivityForResult(intent, WECHAT_WEB_REQUEST);
            } catch (Exception e) {
                ActionDispatcher.getInstance().openPageByKey("提示", "未安装微信请下载微信", null);
            }

        } else if (url.toLowerCase().contains("weixin://dl/")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                SessionManager.getCurrentActivity().startActivityForResult(intent, WECHAT_DL_REQUEST);
            } catch (Exception e) {
                ActionDispatcher.getInstance().openPageByKey("提示", "未安装微信请下载微信", null);
            }
        } else {
            // Any other URL, such as an http page, is opened through UiNavigator.openPayPage with
            // the given payWebType.
            UiNavigator.openPayPage(url, payWebType);
        }
    }

    public static boolean handleUrl(Activity activity, String url, WebView webview, int payWebType) {
        // The result stays true for the two PayBack URLs and for an alipays URL that arrives while
        // paying is set; every other path returns false.
        boolean callMainClient = true;
        Logger.logError("url", url);
        DialogNavigator dialogNavigator = ActionDispatcher.getInstance();
        // The success page triggers notifyPayReturn before the page itself is loaded into the
        // WebView.
        if (url.contains("/PayBack/Success")) {
            notifyPayReturn();
            webview.loadUrl(url);
        } else if (url.contains("/PayBack/Fail")) {
            webview.loadUrl(url);
        }
        /**
         * 微信WAP
         */
        else if (url.startsWith("weixin://wap/")) {
            try {
                synchronized (PayUrlHandler.class) {
                    // payPending is set under the class lock for every matching URL, even when the
                    // launch is skipped because paying is already true.
                    payPending = true;
                    if (paying) {
                        //已经在支付中，就此打住.
                        callMainClient = false;
                    } else {
                        //触发支付.
                        launchFailed = false;
                        // Loading an empty page stops the WebView from going on with the weixin
                        // URL it cannot display.
                        webview.loadData("", "text/html", "utf-8");//防止继续加载url.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        activity.startActivityForResult(intent, WECHAT_WEB_REQUEST);
                        callMainClient = false;
                    }
                }
            } catch (Exception e1) {
                //没有安装微信客户端.
                launchFailed = true;
                // Reaching here means the intent could not start; launchFailed makes
                // onActivityResult ignore results until the next launch resets it.
                UiNavigator.showMainPanel();
                dialogNavigator.openPageByKey("提示", "未安装微信请下载微信!", null);
                callMainClient = false;
            }
        }
        /**
         * 微信APP支付
         */
        else if (url.startsWith("weixin://dl/")) {
            try {
                synchronized (PayUrlHandler.class) {
                    payPending = true;
                    if (paying) {
                        callMainClient = false;
                    } else {
                        launchFailed = false;
                        //防止继续加载url.
                        webview.loadData("", "text/html", "utf-8");

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        activity.startActivityForResult(intent, WECHAT_DL_REQUEST);
                        callMainClient = false;
                    }
                }
            } catch (Exception e1) {

                launchFailed = true;
                UiNavigator.showMainPanel();
                dialogNavigator.openPageByKey("提示", "未安装微信请下载微信", null);
                callMainClient = false;
            }
        }
        /**
         * 支付宝WAP
         */

        else if (url.contains("alipays://platformapi")) {
            //支付宝WAP

            try {
                // Unlike the weixin branches, this one does not blank the WebView, and when paying
                // is set it leaves callMainClient true.
                synchronized (PayUrlHandler.class) {
                    payPending = true;
                    if (paying) {
                        //什么也不做，等待前一个操作返回.
                    } else {
                        //触发支付宝
                        launchFailed = false;
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        activity.startActivityForResult(intent, ALIPAY_REQUEST);
                        callMainClient = false;
                    }
                }
            } catch (Exception e) {
                launchFailed = true;
                UiNavigator.showMainPanel();
                try {
                    if (url.startsWith("alipays:")) {
                        // The token lies between the encoded markers token%3D%22 and %22%26is_h5.
                        // 11 is the length of the first marker, so beginIndex points just past it.
                        // A missing end marker makes substring throw, which leads to the toast in
                        // the inner catch.
                        int beginIndex = url.indexOf("token%3D%22") + 11;
                        int endIndex = url.indexOf("%22%26is_h5");
                        token = url.substring(beginIndex, endIndex);
                        String newUrl = "https://mclient.alipay.com/h5Continue.htm?h5_route_token=" + token;
                        UiNavigator.openPayPage(newUrl, payWebType);
                    } else if (url.startsWith("intent://platformapi/startapp")) {
                        String newUrl = "https://mclient.alipay.com/h5Continue.htm?h5_route_token=" + token;
                        UiNavigator.openPayPage(newUrl, payWebType);
                    }
                } catch (Exception e0) {
                    Toast.makeText(activity, "未安装支付宝,无法支付", Toast.LENGTH_SHORT).show();
                    UiNavigator.showMainPanel();
                }
                callMainClient = false;
            }
        } else {
            // A URL that matches none of the schemes returns false.
            callMainClient = false;
        }
        return callMainClient;
    }

    /**
     * 通知支付返回.
     */
    private static void notifyPayReturn() {
        notifyFailure();
    }

    private static void notifyFailure() {
        if (callback != null) {
            callback.onFailure();
        }
    }

    private static void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

}
