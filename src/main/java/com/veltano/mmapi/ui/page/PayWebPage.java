/*
 * Hosts a payment web page in a WebView, showing a spinning wait image and a status text.
 * readArguments parses payUrl and payWebType from params. For types 200 and 201 it picks the
 * status text by whether the URL mentions alipay or weixin, and registers a PayUrlHandler callback
 * that reports to SessionHandler with true for 200 and false for 201; type 500 only sets a QQ
 * text. initViews then shows payTip, configures the WebView with a JsBridge exposed as MMJSObject,
 * sends each navigation to QqHandler for type 500 or to PayUrlHandler otherwise, and loads payUrl,
 * so it depends on readArguments having run first.
 */
package com.veltano.mmapi.ui.page;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.webbridge.JsBridge;
import com.veltano.mmapi.webbridge.PayUrlHandler;
import com.veltano.mmapi.webbridge.QqHandler;
import com.veltano.mmapi.webbridge.SessionHandler;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.util.Logger;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;

import java.util.HashMap;

/**
 * Show third-party payment webpage.
 * Supports: Alipay (支付宝), WeChat (微信), QQ
 */
public class PayWebPage extends BasePage {


    /**
     * Stays null when the URL matches neither keyword or the type is not 200, 201 or 500;
     * initViews then keeps the layout's own text.
     */
    private String payTip;
    /**
     * Starts empty so that loadUrl still gets a string when there are no arguments.
     */
    private String payUrl = "";
    private int payWebType;

    public PayWebPage(@NonNull Context context, int pageType, DialogNavigator dialogNavigator, HashMap<String, String> arguments, @LayoutRes int supLayoutId) {
        super(context, pageType, dialogNavigator, arguments, supLayoutId);
    }

    @Override
    public void readArguments() {
        if (params != null){
            payUrl = params.get("payUrl");
            // A missing or non-numeric payWebType makes parseInt throw.
            payWebType = Integer.parseInt(params.get("payWebType"));
            if (payWebType == 201){
                // Lower-casing makes the match case-insensitive, and alipay is tested first, so a
                // URL containing both words gets the Alipay text.
                if (payUrl.toLowerCase().contains("alipay") ){
                    payTip = "正在启用支付宝中";
                }else if (payUrl.toLowerCase().contains("weixin")){
                    payTip = "正在启用微信中";
                }

                // Registered through a static PayUrlHandler call rather than on this WebView; type
                // 201 reports false to both SessionHandler methods.
                PayUrlHandler.setCallback(new PayUrlHandler.PayCallback() {
                    @Override
                    public void onSuccess() {
                        SessionHandler.onSessionChanged(false);
                    }

                    @Override
                    public void onFailure() {
                        SessionHandler.onSessionUpdated(false);
                    }
                });
            }else if (payWebType == 200){
                if (payUrl.toLowerCase().contains("alipay") ){
                    payTip = "正在启用支付宝中";
                }else if (payUrl.toLowerCase().contains("weixin")){
                    payTip = "正在启用微信中";
                }

                // Same wiring as type 201, except that true is passed to SessionHandler.
                PayUrlHandler.setCallback(new PayUrlHandler.PayCallback() {
                    @Override
                    public void onSuccess() {
                        SessionHandler.onSessionChanged(true);
                    }

                    @Override
                    public void onFailure() {
                        SessionHandler.onSessionUpdated(true);
                    }
                });
            }else if (payWebType == 500){
                //QQ
                payTip = "正在启用QQ中";
            }
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initViews() {

        TextView payTipTv = ((TextView) rootView.findViewById(ResourceUtil.getIdRes("loading_tv")));
        RelativeLayout loadingLayout = ((RelativeLayout) rootView.findViewById(ResourceUtil.getIdRes("loading_container")));
        final ImageView imageView = (ImageView) rootView.findViewById(ResourceUtil.getIdRes("im_wait"));
        final WebView webView = ((WebView) rootView.findViewById(ResourceUtil.getIdRes("web_view")));

        ScreenScaler.scaleViewSize(imageView);
        ScreenScaler.scaleAllMargins(imageView);
        ScreenScaler.scaleViewSize(loadingLayout);
        ScreenScaler.scaleTextSize(payTipTv);

        if (!TextUtils.isEmpty(payTip)){
            payTipTv.setText(payTip);
        }

        // Spins the wait image around its own centre, one full turn per 700 ms, repeating forever
        // at constant speed; fill-after keeps the last frame.
        Animation animation = new RotateAnimation(0f,360f,RotateAnimation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setFillAfter(true);
        animation.setDuration(700);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(animation);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach the JsBridge under the name MMJSObject.
        webView.addJavascriptInterface(new JsBridge(webView),"MMJSObject");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP resources inside an HTTPS page are blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Do not load pages whose certificate fails validation
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true tells the WebView the handler took the URL and it must not load
                // it; false lets the WebView load it normally.
                Logger.logDebug("Web-URL",url);
                boolean handled = false;
                if (payWebType == 500){
                    handled = QqHandler.handleUrl(SessionManager.getCurrentActivity(),url,view);
                }else{
                    handled = PayUrlHandler.handleUrl(SessionManager.getCurrentActivity(),url,view,payWebType);
                }

                return handled;
            }
        });

        // Loading starts only after the client is set, so redirects from the first page already
        // pass through shouldOverrideUrlLoading.
        webView.loadUrl(payUrl);
    }

    /**
     * All setup happens in readArguments and initViews, so there is nothing to fill.
     */
    @Override
    public void fillData() {

    }

    @Override
    public void bindListeners() {

    }
}
