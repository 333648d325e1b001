/*
 * Shows either a URL or inline HTML in a WebView under the title bar inherited from TitleBarPage.
 * readArguments parses URL, title, HTML, type, orientation and an optional size from params, and
 * for types 200 and 201 registers a PayUrlHandler callback that reports to SessionHandler.
 * initViews sizes the layout, configures the WebView with a JsBridge named MMJSObject, routes
 * navigations, copies the page title into the title bar and loads the content. fillData wires the
 * title bar icons to UiNavigator panel switches, and the right icon also runs the static
 * closeCallback once. Relative URLs, both the starting one and later links, get the Base64-decoded
 * API address from ApiConfig as a prefix.
 */
package com.veltano.mmapi.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltano.mmapi.ApiConfig;
import com.veltano.mmapi.action.SessionManager;
import com.veltano.mmapi.action.UiNavigator;
import com.veltano.mmapi.webbridge.JsBridge;
import com.veltano.mmapi.webbridge.PayUrlHandler;
import com.veltano.mmapi.webbridge.SessionHandler;
import com.veltano.mmapi.ui.DialogNavigator;
import com.veltano.mmapi.util.Logger;
import com.veltano.mmapi.util.ResourceUtil;
import com.veltano.mmapi.util.ScreenScaler;

import java.util.HashMap;

public class WebPage extends TitleBarPage {

    private WebView webView;

    /**
     * webUrl takes priority; htmlContent is loaded only when webUrl is empty.
     */
    private String webUrl, webTitle, htmlContent;
    /**
     * webHeight and webWidth stay 0 unless both arguments are present, and initViews resizes the
     * layout only when both are positive.
     */
    private int webType, orientation, webHeight, webWidth;

    /**
     * Public so other code can reach the bridge once initViews has created it.
     */
    public JsBridge jsBridge;

    public static int statusOn = 1, statusOff = 0;

    /**
     * Static, so one callback is shared by all WebPage instances; the right-icon handler clears it
     * after running it.
     */
    private static CloseCallback closeCallback;

    public WebPage(@NonNull Context context, int pageType, DialogNavigator dialogNavigator, HashMap<String, String> arguments, @LayoutRes int supLayoutId) {
        super(context, pageType, dialogNavigator, arguments, supLayoutId);
    }


    @Override
    protected void readArguments() {
        super.readArguments();
        if (params != null) {
            webUrl = params.get("webUrl");
            webTitle = params.get("webTitle");
            htmlContent = params.get("webContent");
            // parseInt throws if webType or orientation is missing or not numeric, while the size
            // arguments are optional.
            webType = Integer.parseInt(params.get("webType"));
            orientation = Integer.parseInt(params.get("orientation"));
            String wh = params.get("webHeight");
            String ww = params.get("webWidth");
            if (!TextUtils.isEmpty(wh) && !TextUtils.isEmpty(ww)) {
                webHeight = Integer.parseInt(wh);
                webWidth = Integer.parseInt(ww);
            }

            // Type 201 reports false to SessionHandler and type 200 reports true, the same split
            // as in PayWebPage.readArguments.
            if (webType == 201){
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
            }else if(webType == 200){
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
            }

        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initViews() {
        if (webHeight > 0 && webWidth > 0) {
            // Sets the outer layout to the requested pixel size.
            ScreenScaler.setViewSize(superLayout, webWidth, webHeight);
        }
        webView = ((WebView) rootView.findViewById(ResourceUtil.getIdRes("web_content")));
        ScreenScaler.scaleAllMargins(webView);

        // The later setBuiltInZoomControls(false) on the same settings object overrides this call.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        jsBridge = new JsBridge(webView);
        webView.addJavascriptInterface(jsBridge, "MMJSObject");


        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath("xxx");
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath("xxx");
        webSettings.setSupportZoom(false);//disable scale
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP resources inside an HTTPS page are blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Do not load pages whose certificate fails validation
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Logger.logDebug("Web-URL", url);
                boolean handled = false;
                // Payment types hand every URL to PayUrlHandler; for other types, URLs containing
                // "://" return false and load normally.
                if (webType == 201 || webType == 200) {
                    handled = PayUrlHandler.handleUrl(SessionManager.getCurrentActivity(), url, view, webType);
                } else {
                    // Relative links are resolved against the decoded API address
                    if (!url.contains("://")) {
                        handled = true;
                        // The decoded address is put in front of the link as is, with no separator
                        // added; returning true stops the WebView from loading the bare relative
                        // link.
                        view.loadUrl(new String(Base64.decode(ApiConfig.getApiAddress(), Base64.DEFAULT)) + url);
                    }
                }

                return handled;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Keeps the title bar in step with each title the loaded page reports.
                titleBar.setTitle(title);
            }
        });

        if (!TextUtils.isEmpty(webUrl)) {
            // The starting URL gets the same prefix as relative links followed later.
            if (!webUrl.contains("://")) {
                webUrl = new String(Base64.decode(ApiConfig.getApiAddress(), Base64.DEFAULT)) + webUrl;
            }
            webView.loadUrl(webUrl);
        } else {
            // With a null base URL the HTML loads with no origin of its own.
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        }

    }

    @Override
    public void fillData() {
        titleBar.setLeftIconVisibility(View.VISIBLE);
        titleBar.setOnClickRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Running the callback and then clearing it makes it fire only once per assignment
                // before the second panel is shown.
                if (closeCallback != null) {
                    closeCallback.onClose();
                    closeCallback = null;
                }
                UiNavigator.showSecondPanel();
            }
        });
        titleBar.setOnClickLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left icon, made visible above, returns to the main panel.
                UiNavigator.showMainPanel();
            }
        });
    }


    @Override
    public void bindListeners() {

    }

    @Override
    public void onHide() {
        // Adds nothing to the inherited hide behaviour.
        super.onHide();
    }


    /**
     * Type of the static closeCallback, which runs when the right title-bar icon is tapped.
     */
    public interface CloseCallback {
        void onClose();
    }

}
