/*
 * Shows one web page at a time over the Unity activity, inside a full-screen FrameLayout that is
 * created once and then kept. Both entry points post their work to the UI thread of
 * UnityPlayer.currentActivity. openWebView first tears down any open page through closeWebView,
 * then builds a fresh WebView, places it with the given margins and loads the URL.
 */
package com.lanravex.snake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public class WebViewPlugin
{
	/**
	 * The single live page, where null means none is open; this field and mLayout are touched only
	 * inside UI-thread runnables.
	 */
	private static WebView mWebView = null;
	/**
	 * Added to the activity's content on the first open and never removed, so later pages reuse
	 * it.
	 */
	private static FrameLayout mLayout = null;
		
	public static void closeWebView() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				// The null check makes a repeated close, or a close before any open, do nothing.
				// mLayout is set whenever mWebView is, because the open runnable sets both.
				if(mWebView != null ){ 
					mLayout.removeView(mWebView);
					mWebView.clearFocus();
					mWebView.destroy();
					mWebView = null;
				}

			}
		});
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private static WebView createWebView(Activity activity) {
		WebView webView = new WebView(activity);
		// Starts hidden, and openWebView makes it visible only after its margins are applied.
		webView.setVisibility(WebView.GONE);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);	
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		return webView;
	}
	
	public static void openWebView(String url, final int left, final int top, final int right, final int bottom) {
		final Activity currentActivity = UnityPlayer.currentActivity;
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() { 
				// A page still open is closed first, so that no web view is left behind unreachable.
				closeWebView();
				// init. values
				mWebView = createWebView(currentActivity); 

				if (mLayout == null) {
					mLayout = new FrameLayout(currentActivity);
					currentActivity.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
					mLayout.setFocusable(true);
					mLayout.setFocusableInTouchMode(true);
				}
				mLayout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));
			  
				// These params, whose margins are in pixels, replace the ones given to addView
				// above, so the page fills the layout minus left, top, right and bottom.
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY); 
				layoutParams.setMargins(left, top, right, bottom);
				mWebView.setLayoutParams(layoutParams);
				mWebView.setVisibility(WebView.VISIBLE);
				mLayout.requestFocus();
				mWebView.requestFocus();

				mWebView.loadUrl(url);
			}
		});
	}
}
