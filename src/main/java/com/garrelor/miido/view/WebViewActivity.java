/*
 * Shows a web page inside a WebView under a title bar, with the page chosen by an integer type
 * passed in the launching intent. start builds that intent. onInit sets up the title bar and
 * WebView, then loadContent reads the type, sets the title and loads the matching URL through
 * loadHome, which also records it as homeUrl. Taps on tel and sms links go to other apps, and all
 * other links stay in the WebView. Page start, finish and error events drive the loading indicator
 * and the close button, and geolocation is granted only to the origin of homeUrl.
 */
package com.garrelor.miido.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.api.ApiUrls2;
import com.config.ActivityCallback;
import com.config.AppPrefs;
import com.config.BaseActivity3;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.util.DateUtils;
import com.util.Logger;

/**
 * 关于miido webview activity
 *
 */
public class WebViewActivity extends BaseActivity3 {
    private WebView webView;
    /**
     * Read from the intent in loadContent; it defaults to -1, which matches no case, so no page
     * loads.
     */
    private int type;
    private int userType;
    /**
     * Set only by loadHome; geolocation requests are checked against this URL's origin.
     */
    private String homeUrl;

    /**
     * Overloads without a title or URL pass empty strings, and those without userType pass 1.
     */
    public static void start(Context context, int type) {
        start(context, type, "", "", 1);
    }

    public static void start(Context context, int type, int userType) {
        start(context, type, "", "", userType);
    }

    public static void start(Context context, int type, String title, String url) {
        start(context, type, title, url, 1);
    }

    /**
     * The four extras set here are read back in loadContent and, for types 5 and 6, give the title
     * and URL.
     */
    public static void start(Context context, int type, String title, String url, int userType) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("userType", userType);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        // onClick uses this result as the context when it opens a second instance of this
        // activity.
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // initViews must run before loadContent, because loadContent needs webView and titleText
        // to be set up.
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        initViews();
        loadContent();
    }

    private void initViews() {
        setupTitleBar();

        initWebView();
    }

    private void setupTitleBar() {
        // The title starts empty, and loadContent fills it in for each known type.
        titleText.setText("");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
        titleRightLayout.setVisibility(View.GONE);

        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.about_feedback);

        // The close button stays hidden until updateNavButtons finds back history.
        navCloseLayout.setVisibility(View.GONE);
        navCloseIcon.setVisibility(View.GONE);
        navCloseIcon.setImageResource(R.drawable.webview_close);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webviews);
        String oldUserAgent = webView.getSettings().getUserAgentString();
        // Appends a marker to the existing user agent string instead of replacing it.
        webView.getSettings().setUserAgentString(oldUserAgent + ";sampleweb_android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Downloads are handed to another app as a view intent, not saved by the WebView.
        webView.setDownloadListener(new DownloadHandler());

        // 允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.getSettings().setGeolocationEnabled(true);// 支持定位
        webView.getSettings().setDatabaseEnabled(true);
        // Geolocation data is stored in the app's private files directory.
        webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());

        // The cache mode is chosen once, from connectivity at setup, and is not updated if the
        // network changes later.
        if (AppPrefs.isNetworkConnected(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 正常加载
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 如果没有网络就强制加载缓存
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.getInstance().log("shouldOverrideUrl url = " + url);
                Uri uri = Uri.parse(url);
                if (url.toLowerCase().startsWith("tel:")) {
                    try {
                        Intent i = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show(getResources().getString(R.string.phone_module_disable));
                    } catch (Exception e) {
                        ToastUtils.show(getResources().getString(R.string.phone_module_disable));
                    }
                } else if (url.toLowerCase().startsWith("smsto:") || url.toLowerCase().startsWith("sms:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show(getResources().getString(R.string.phone_module_disable));
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on each page start and hidden again on finish or error.
                showLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hideLoading();
                // Refreshes the close button after a failed load too, since history may have
                // changed.
                updateNavButtons();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                updateNavButtons();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                callback.invoke(origin, isSameOrigin(origin, homeUrl), false);// 仅允许本页来源定位，不保留授权
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    private void loadContent() {
        // userType defaults to 1, which is the value onClick requires for the feedback button.
        type = getIntent().getIntExtra("type", -1);
        userType = getIntent().getIntExtra("userType", 1);
        showLoading();
        switch (type) {
            case 0:// 功能介绍
                titleText.setText(R.string.about_feature_introduction);
                loadHome(ApiUrls2.featureUrl);
                break;
            case 1:// 帮助与反馈
                titleText.setText(R.string.about_help_feedback);
                // Only the help page receives the user and device query string.
                loadHome(ApiUrls2.helpUrl + buildUserParams());
                break;
            case 2:// 关于miido
                titleText.setText(R.string.about_miido);
                loadHome(ApiUrls2.aboutUrl);
                break;
            case 3:// 特别致谢
                titleText.setText(R.string.about_special_thanks);
                loadHome(ApiUrls2.thankUrl);
                break;
            case 4: // 绑定 说明
                titleText.setText(R.string.binding_explain);
                loadHome(ApiUrls2.questionUrl);
                break;
            case 5:
                titleText.setText(getIntent().getStringExtra("title"));
                loadHome(getIntent().getStringExtra("url"));
                break;
            // Types 5 and 6 both take the title and URL from the extras; type 6 is what the
            // feedback button launches.
            case 6:
                titleText.setText(getIntent().getStringExtra("title"));
                loadHome(getIntent().getStringExtra("url"));
                break;
            case 7://支付规则
                titleText.setText(R.string.pay_rule_title);
                loadHome(ApiUrls2.orderAgreeUrl);
                break;
            case 8:
                titleText.setText(getString(R.string.pay_other_dialog_title));
                loadHome(ApiUrls2.payTypeUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecute(int requestCode, String command) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow steps back in web history first and closes the screen only when there
            // is none.
            case R.id.ID_VIEW_TITLE_LEFT:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.ID_VIEW_TITLE_LEFT1:// 直接关闭页面
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Opens a new instance with type 6 and the same help URL. Because that instance
                // has type 6, its own right button does nothing.
                if (type == 1 && userType == 1) {// 帮助与反馈，添加反馈
                    start(getCallback(), 6, getString(R.string.about_feedback),
                            ApiUrls2.helpUrl + buildUserParams());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Handles the hardware back key the same way as the title back arrow; other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * The result begins with "?", for example
     * "?userName=<name>&appVersion=android<version>&deviceVersion=android<release>&deviceManufacturer=<maker>&deviceModel=<model>",
     * so the base URL must not already contain a query.
     */
    private String buildUserParams() {
        String userParams = "?userName=" + UserSession.getUserName();
        String appVersion = "&appVersion=android" + DateUtils.getAppVersion(this);
        String deviceVersion = "&deviceVersion=android" + android.os.Build.VERSION.RELEASE;
        String manufacturer = "&deviceManufacturer=" + android.os.Build.MANUFACTURER;
        String model = "&deviceModel=" + android.os.Build.MODEL;
        userParams += appVersion + deviceVersion + manufacturer + model;
        return userParams;
    }

    private void loadHome(String url) {
        // homeUrl is recorded before loading, so later navigation inside the page does not change
        // the origin that may use geolocation.
        homeUrl = url;
        webView.loadUrl(url);
    }

    private static boolean isSameOrigin(String origin, String url) {
        if (origin == null || url == null) {
            return false;
        }
        Uri a = Uri.parse(origin);
        Uri b = Uri.parse(url);
        return a.getScheme() != null && a.getHost() != null
                && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }

    /**
     * The close button appears only when there is history to go back through, letting the user
     * leave in one tap.
     */
    private void updateNavButtons() {
        if (webView.canGoBack()) {
            navCloseLayout.setVisibility(View.VISIBLE);
            navCloseIcon.setVisibility(View.VISIBLE);
        } else {
            navCloseLayout.setVisibility(View.GONE);
            navCloseIcon.setVisibility(View.GONE);
        }
    }

    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // If no app can open the URL, the exception is printed and the download is dropped
            // without telling the user.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
