/*
 * Handles QQ chat links. handleUrl launches mqqwpa: URLs in an external app through an implicit
 * VIEW intent and always returns false. openQq sends wpa.b.qq links to the pay page with type 500.
 * onActivityResult shows the main panel when the QQ request code comes back.
 */
package com.veltano.mmapi.webbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.veltano.mmapi.action.ActionDispatcher;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.ui.DialogNavigator;

import java.util.HashMap;

/**
 * QQ处理器 处理QQ相关的链接
 */
public class QqHandler {
    /**
     * QQ REQUEST CODE
     */
    private static int QQ_REQUEST_CODE = 9999994;
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == QQ_REQUEST_CODE) {
            UiNavigator.showMainPanel();
        }
    }
    public static void openQq(String url) {
        if (url.contains("wpa.b.qq")) {
            HashMap<String, String> option = new HashMap<>();
            option.put("msg","正在启用QQ中");
            option.put("payWebType", "500");
            UiNavigator.openPayPage(url, 500);
        }
    }

    public static boolean handleUrl(Activity activity,String url,WebView webView){
        boolean callMainClient = false;
        DialogNavigator dialogNavigator = ActionDispatcher.getInstance();
        /**
         * 打开QQ APP
         */
        if (url.startsWith("mqqwpa:")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                // If no app handles the scheme, the thrown exception is caught and a not-installed
                // prompt is shown instead.
                activity.startActivityForResult(intent, QQ_REQUEST_CODE);
            } catch (Exception e) {
                dialogNavigator.openPageByKey("提示", "未安装QQ", null);
            }
        }
        return callMainClient;
    }
}
