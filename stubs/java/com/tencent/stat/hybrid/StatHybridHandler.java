// Stand-in for Tencent MTA's StatHybridHandler (analytics for web pages). Here no web setting is changed
// and no URL is taken as an analytics call, so every URL goes on to the page's own handling.
package com.tencent.stat.hybrid;

import android.webkit.WebSettings;
import android.webkit.WebView;

public final class StatHybridHandler {

    private StatHybridHandler() {
    }

    public static void initWebSettings(WebSettings settings) {
    }

    public static boolean handleWebViewUrl(WebView view, String url) {
        return false;
    }
}
