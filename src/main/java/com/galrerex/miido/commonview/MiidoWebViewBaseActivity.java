/*
 * Base for every web screen. open and buildIntent start a subclass by its action (pageTag),
 * passing title, url and display flags as extras. onInit hands off to initContent, which reads
 * those extras, sets up the title bar, creates the subclass's JsInterface under the name "miido",
 * installs link, progress and title handlers, and loads the url. The title bar buttons, the back
 * key and onDestroy all work on the same webView field. Subclasses supply createJsInterface and
 * may override initContent to fill in extras before calling super.
 */
package com.galrerex.miido.commonview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.common.WxUtils;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.MiidoApplication;
import com.config.WebViewUtils;
import com.galrerex.miido.R;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 网页界面基类：标题栏 + WebView，网页通过 "miido" 对象调用子类提供的 JsInterface。
 * 界面由 pageTag（清单里的 action）打开，extras：title、isAutoChangeTitle、url、showMenu、isShowWxShare
 */
public abstract class MiidoWebViewBaseActivity extends BaseActivity3 {

    // 网页里调用原生方法的对象名
    public static final String JS_NAME = "miido";

    /**
     * Set in initContent. Before that it is null, which is why goBack, onKeyDown and onDestroy
     * check it.
     */
    protected WebView webView;
    protected ProgressBar progressBar;
    /**
     * Rebuilt on every shareToWeixin call and only used there.
     */
    protected IWXAPI wxApi;

    protected String title;
    protected String url;
    // 是否用网页标题作为界面标题
    protected boolean isAutoChangeTitle;
    protected boolean showMenu;
    protected boolean isShowWxShare;

    public static void open(Context context, String pageTag, String title, boolean isAutoChangeTitle, String url,
                            boolean showMenu, boolean isShowWxShare) {
        // Adds FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity, such as an
        // application or service context.
        open(context, pageTag, title, isAutoChangeTitle, url, !(context instanceof Activity), showMenu, isShowWxShare);
    }

    public static void open(Context context, String pageTag, String title, boolean isAutoChangeTitle, String url,
                            boolean isNewTaskFlags, boolean showMenu, boolean isShowWxShare) {
        Intent intent = buildIntent(context, pageTag, title, isAutoChangeTitle, url, showMenu, isShowWxShare);
        if (isNewTaskFlags) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Variant for screens that need a result back through onActivityResult with the given
     * requestCode.
     */
    public static void open(Activity activity, String pageTag, int requestCode, String title, boolean isAutoChangeTitle,
                            String url, boolean showMenu, boolean isShowWxShare) {
        Intent intent = buildIntent(activity, pageTag, title, isAutoChangeTitle, url, showMenu, isShowWxShare);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent buildIntent(Context context, String pageTag, String title, boolean isAutoChangeTitle,
                                      String url, boolean showMenu, boolean isShowWxShare) {
        // Implicit intent by action. setPackage limits matching to activities inside this app.
        Intent intent = new Intent(pageTag);
        intent.setPackage(context.getPackageName());
        intent.putExtra("title", title);
        intent.putExtra("isAutoChangeTitle", isAutoChangeTitle);
        intent.putExtra("url", url);
        intent.putExtra("showMenu", showMenu);
        intent.putExtra("isShowWxShare", isShowWxShare);
        return intent;
    }

    /**
     * 退出登录时清除网页的 Cookie 和本地存储
     */
    public static void clearWebSession(Context context) {
        // Passing null skips the completion callback. flush then writes the cookie store to disk.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    /**
     * 网页回调里用的当前界面
     */
    public Activity getHostContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miido_webview;
    }

    /**
     * final so that every subclass goes through initContent. Subclasses override that method
     * instead to change extras first.
     */
    @Override
    protected final void onInit(Bundle savedInstanceState) {
        initContent(savedInstanceState);
    }

    /**
     * 读取 extras，设置 WebView 并加载网页
     */
    protected void initContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        // Extras that are missing read as false, so a bare intent shows the fixed title and hides
        // the share button.
        isAutoChangeTitle = intent.getBooleanExtra("isAutoChangeTitle", false);
        showMenu = intent.getBooleanExtra("showMenu", false);
        isShowWxShare = intent.getBooleanExtra("isShowWxShare", false);

        titleText.setText(title == null ? "" : title);
        titleLeftImage.setImageResource(R.drawable.back_new);
        navCloseIcon.setImageResource(R.drawable.ic_web_close);
        titleRightIcon.setImageResource(R.drawable.ic_web_share);
        // The right button is shown if either flag is set, and tapping it always shares to WeChat
        // friends.
        titleRightLayout.setVisibility(showMenu || isShowWxShare ? View.VISIBLE : View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.pb_web);
        webView = (WebView) findViewById(R.id.wv_miido);
        WebViewUtils.applyWebSettings(webView);
        // Registered before any page loads, so the first page can already call the miido object.
        webView.addJavascriptInterface(createJsInterface(), JS_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // 站内链接在本界面打开，其他网站的链接交给系统浏览器
                Uri target = Uri.parse(link);
                String host = target.getHost();
                // A link to the same host as the starting url stays in this WebView, since
                // returning false lets it load. For example, if url is on a.example.com, a link to
                // A.example.com/x stays here because the host check ignores case.
                if (host != null && !TextUtils.isEmpty(url) && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    return false;
                }
                String scheme = target.getScheme();
                // Only http and https links go to an outside app. Links with any other scheme are
                // neither loaded here nor passed on, because the method returns true for all of
                // them.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    try {
                        // Without the catch, a device with no browser would crash the screen on a
                        // plain link tap.
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        // 没有可打开链接的应用
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                // canGoBack is true once the user has moved past the first page, and that is when
                // the close button appears.
                progressBar.setVisibility(View.GONE);
                // 打开了下一级网页时显示关闭按钮
                navCloseLayout.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Only applies when isAutoChangeTitle was set. An empty page title keeps the
                // current text.
                if (isAutoChangeTitle && !TextUtils.isEmpty(pageTitle)) {
                    titleText.setText(pageTitle);
                }
            }
        });
        // With no url the WebView stays blank, and nothing else reports the problem.
        if (!TextUtils.isEmpty(url)) {
            WebViewUtils.loadUrl(webView, url, true);
        }
    }

    /**
     * 网页可调用的原生方法（对象名 miido）
     */
    protected abstract JsInterface createJsInterface();

    /**
     * 分享网页到微信
     *
     * @param scene 0 好友，1 朋友圈
     */
    public void shareToWeixin(int scene, String shareTitle, String summary, String shareUrl, String imageUrl) {
        // Registering with the app id from MiidoApplication must happen before the install check
        // and the share call.
        wxApi = WXAPIFactory.createWXAPI(this, MiidoApplication.getInstance().getWxAppId());
        wxApi.registerApp(MiidoApplication.getInstance().getWxAppId());
        // Shows a toast and stops when WeChat is not installed.
        if (!WxUtils.isWxInstalled(wxApi)) {
            ToastUtils.show(R.string.pay_wx_not_installed);
            return;
        }
        WxUtils.shareToWeixin(this, scene, shareTitle, summary, shareUrl, imageUrl);
    }

    @Override
    public void onClick(View v) {
        // Left arrow steps back in the page history, the second left button closes the screen
        // outright, and the right button shares.
        if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            goBack();
        } else if (v.getId() == R.id.ID_VIEW_TITLE_LEFT1) {
            finish();
        } else if (v.getId() == R.id.ID_VIEW_TITLE_RIGHT) {
            // Uses the page's own title if it has one, else the title extra. Likewise, the current
            // page address is used if known, else the starting url.
            String shareTitle = TextUtils.isEmpty(webView.getTitle()) ? title : webView.getTitle();
            shareToWeixin(0, shareTitle, "", webView.getUrl() == null ? url : webView.getUrl(), "");
        }
    }

    /**
     * 网页能后退时后退，否则关闭界面
     */
    protected void goBack() {
        // Steps back in the page history when possible; on the first page it closes the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows page history first. Only on the first page does it fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Removes the interface and destroys the WebView before super.onDestroy, so the page
            // can no longer call into the closing activity.
            webView.removeJavascriptInterface(JS_NAME);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onExecute(int requestCode, String response) {
    }

    /**
     * 网页调用的原生方法的基类，子类加上 @JavascriptInterface 方法
     */
    protected class JsInterface {
    }
}
