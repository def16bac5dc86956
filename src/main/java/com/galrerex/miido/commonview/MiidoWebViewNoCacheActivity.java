/*
 * Opens web pages like MiidoWebViewActivity but with the WebView cache off: openNoCache starts it,
 * and initContent sets LOAD_NO_CACHE after the parent has set up the WebView.
 */
package com.galrerex.miido.commonview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;

public class MiidoWebViewNoCacheActivity extends MiidoWebViewActivity {

    /**
     * Builds the intent itself with only the url and isAutoChangeTitle extras instead of using the
     * inherited open helpers.
     */
    public static void openNoCache(Context context, String url) {
        Intent intent = new Intent();
        intent.putExtra("isAutoChangeTitle",true);
        intent.putExtra("url",url);
        intent.setClass(context,MiidoWebViewNoCacheActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

}
