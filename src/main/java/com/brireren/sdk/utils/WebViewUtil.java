/*
 * Lays a new full-size WebView, with JavaScript on, over the activity's existing content and loads
 * the URL in it.
 */
package com.brireren.sdk.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在游戏界面上打开网页（微信支付页）
 */
public class WebViewUtil {

    public static void load(String url, Activity activity) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of going to an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        activity.addContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }
}
