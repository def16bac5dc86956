/*
 * Configures WebViews to enable JavaScript, DOM storage and wide-viewport layout. Loads URLs
 * either plainly or with an authorization header built from the session's access token.
 */
package com.config;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.api.ApiUrls2;
import com.manage.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView 设置和加载
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    public static void applyWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * addToken 为 true 且已登录时带上 token 请求头
     */
    public static void loadUrl(WebView webView, String url, boolean addToken) {
        String token = UserSession.getAccessToken();
        // With addToken true and a token of "abc", the header named by ApiUrls2.AUTH_HEADER is set
        // to "bearer abc". If addToken is false or there is no token, the URL is loaded with no
        // extra headers.
        if (addToken && token != null) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put(ApiUrls2.AUTH_HEADER, "bearer " + token);
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }
    }
}
