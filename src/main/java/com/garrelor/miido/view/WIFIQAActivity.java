/*
 * Shows the Wi-Fi help page in a WebView, with a loading dialog that stays up until a page
 * finishes loading. Links open inside the same WebView, and loading stops when a certificate error
 * occurs.
 */
package com.garrelor.miido.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.common.LoadingDialog;
import com.config.ActivityCallback;
import com.galrerex.miido.R;

/**
 * 作用：设备管理:wifi问答
 */

public class WIFIQAActivity extends ActivityCallback {

    private WebView webView;

    private TextView titleView;
    private LinearLayout leftLayout;
    private ImageView leftIcon;

    /**
     * Created in onInit and dismissed from onPageFinished.
     */
    private LoadingDialog loadingDialog;//加载进度框


    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WIFIQAActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.useragreement_activity;
    }

    @Override
    protected void onInit(final Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.useraGreement);
        webView.loadUrl(ApiUrls2.wifiHelpUrl);
        webView.getSettings().setJavaScriptEnabled(false);
        // Mixed-content mode exists only from API 21, hence the check; ALWAYS_ALLOW lets http
        // resources load inside an https page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//适配5.0以上版本
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        titleView = (TextView) findViewById(R.id.title_name);
        leftLayout = (LinearLayout) findViewById(R.id.title_left);
        leftIcon = (ImageView) findViewById(R.id.title_leftimg);
        titleView.setText(R.string.wifi_title_qa);
        leftLayout.setVisibility(View.VISIBLE);
        leftLayout.setOnClickListener(this);
        leftIcon.setBackgroundResource(R.drawable.back);

        loadingDialog = new LoadingDialog(getCallback());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in this view and returning true keeps navigation inside the app
                // instead of handing it to a browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page, including links followed later, not only the first
                // load.
                loadingDialog.dismiss();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书错误时不继续加载
                handler.cancel();
            }
        });

        // Shown after the client is set, so the first onPageFinished dismisses it.
        loadingDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left://返回键
                finish();
                break;
        }
    }

}
