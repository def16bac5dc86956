/*
 * Shows the nearby web page inside a home tab, with a title bar that holds a city picker or back
 * icon on the left and a collection button on the right. The home URL loads lazily: onViewCreated
 * loads it if the tab is already visible, otherwise setUserVisibleHint loads it on the first show
 * or after a reload has been flagged. The first load registers the fragment on EventBus, and
 * onDestroy unregisters it. IntHolder events either step back through the page history or flag a
 * reload. Page JavaScript reports the chosen city through the "miido" interface, which updates the
 * title bar and saves the position under LOCATION.
 */
package com.galrerex.miido.seed.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.video.common.utils.ThreadUtils;
import com.common.CommonWebUtils;
import com.common.MessageHelper;
import com.config.AppPrefs;
import com.config.IntHolder;
import com.config.WebViewUtils;
import com.api.ApiUrls2;
import com.galrerex.miido.R;
import com.galrerex.miido.fragment.BaseFragment;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.tencent.stat.hybrid.StatHybridHandler;
import com.util.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyWebFragment extends BaseFragment {
    private WebView webView;
    private ProgressBar progressBar;
    private View rootView;
    private TextView titleView;
    private TextView cityView;
    private ImageView backIcon;
    /**
     * Becomes true on the first loadHomeUrl call, and nothing here sets it back to false, so later
     * loads on becoming visible depend only on reloadPending.
     */
    private boolean loaded;
    /**
     * Set when an IntHolder event with a value other than 1 arrives, and cleared by the next
     * loadHomeUrl, so several events before the tab is shown produce only one reload.
     */
    private boolean reloadPending;



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nearby, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both init calls must run before any load, because the WebView clients write into
        // titleView and progressBar as soon as a page starts arriving.
        initTitleBar(rootView);
        initViews(rootView);
        // 视图建好前已可见的标签（以 tab=1 打开首页）在此加载
        if (getUserVisibleHint()) {
            loadHomeUrl();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onCreateView, while webView is still null; in
        // that case onViewCreated does the load instead.
        if (isVisibleToUser && webView != null) {
            // 可见时，仅在需要reload或尚未加载时才加载
            if (reloadPending || !loaded) {
                loadHomeUrl();
            }
        }
    }

    private void loadHomeUrl() {

        // Registration happens at load time rather than at creation, so events are received only
        // after the page has loaded once; the guard keeps repeat loads from registering the same
        // subscriber again.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // 只reload一次，所有的外部触发在此完成
        if (reloadPending) {
            reloadPending = false;
        }

        loaded = true;
        String url = ApiUrls2.nearIndexUrl;
        WebViewUtils.loadUrl(webView, url, true);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        // Appends a marker to the default user agent rather than replacing it, so the page can
        // tell it is running in this app while keeping the standard agent text.
        settings.setUserAgentString(settings.getUserAgentString() + ";ramnovaweb_android");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed-content mode exists only from API 21; compatibility mode lets some http
            // resources load inside https pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        // -1 is WebSettings.LOAD_DEFAULT, so the cache follows normal HTTP cache headers.
        settings.setCacheMode(-1);
        StatHybridHandler.initWebSettings(settings);
        // Page scripts reach LocationJsInterface as window.miido; on API 17 and above, only its
        // @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(createJsInterface(), "miido");



    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens only inside loadHomeUrl, so a fragment that was never shown may not
        // be registered; the check avoids unregistering an unknown subscriber.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.webview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.id_progress_loading);
        initWebSettings();
        CommonWebUtils.init(activity);
        WebViewUtils.applyWebSettings(webView);
        initWebChromeClient(webView);
        initWebViewClient(webView);
    }

    private void initTitleBar(View rootView) {
        // setCompoundDrawables uses the drawable's own bounds, so they are set to the intrinsic
        // minimum size first; with empty bounds the city arrow would not be drawn.
        Drawable rightDrawable = NearbyWebFragment.this.getResources().getDrawable(
                R.drawable.icon_select_city);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        // 中心标题
        titleView = (TextView) rootView.findViewById(R.id.ID_TV_TITLE_TEXT);
        backIcon = (ImageView) rootView.findViewById(R.id.ID_IV_TITLE_LEFT);
        // 标题左部
        FrameLayout titleLeft = (FrameLayout) rootView.findViewById(R.id.ID_VIEW_TITLE_LEFT);
        // All three title-bar views send their clicks to this fragment's onClick.
        titleLeft.setOnClickListener(this);
        cityView = (TextView) rootView.findViewById(R.id.ID_TV_TITLE_LEFT);
        titleLeft.setVisibility(View.VISIBLE);
        cityView.setVisibility(View.VISIBLE);
        cityView.setOnClickListener(this);
        cityView.setCompoundDrawables(null,null,rightDrawable,null);
        cityView.setCompoundDrawablePadding(MessageHelper.dp2px(activity, 5.0F));
        backIcon.setImageResource(R.drawable.back_new);
        backIcon.setVisibility(View.GONE);
        // 标题右侧
        FrameLayout titleRight = (FrameLayout) rootView.findViewById(R.id.ID_VIEW_TITLE_RIGHT);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
        ImageView rightImage = (ImageView) rootView.findViewById(R.id.ID_IV_TITLE_RIGHT);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.icon_collect);
    }

    @Override
    public void onClick(View v) {
        // The right button opens the collection page in a separate web activity and leaves this
        // WebView unchanged.
        if (v.getId() == R.id.ID_VIEW_TITLE_RIGHT) {
            String url = ApiUrls2.nearCollectUrl;
            MiidoWebViewActivity.open(activity, url);

            return;

        } else if (v.getId() == R.id.ID_TV_TITLE_LEFT) {

            // 切换城市
            cityView.setVisibility(View.GONE);
            backIcon.setVisibility(View.VISIBLE);
			// Loads the city list in the same WebView and swaps the city label for the back icon;
			// the label only comes back when the page calls newLocation.
			String url = ApiUrls2.nearCityUrl;
            WebViewUtils.loadUrl(webView,url,true);

        } else if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {

            // With no history this does nothing. After going back only the back icon is hidden,
            // and cityView stays hidden until newLocation runs.
            if(webView.canGoBack()){
                webView.goBack();
                backIcon.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onExecute(int requestCode, String resultStr) {

    }

    private void initWebChromeClient(WebView view) {

        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            // The geolocation prompt is answered at once with invoke(origin, true, false): access
            // is granted for this request and is not retained for later ones.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                //默认允许位置定位权限
                callback.invoke(origin, true, false);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // At 100 the bar is hidden; any lower value shows it again, so a new navigation
                // brings it back.
                if (newProgress == 100) {
                    // 加载完成
                    progressBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });


    }

    private void initWebViewClient(WebView view) {


        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every in-page navigation is routed through handleUrl.
                return NearbyWebFragment.this.handleUrl(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Any load error, including one for a subresource on older API levels, switches to
                // the fragment's error view.
                NearbyWebFragment.this.showErrorView();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Sets the title again after the page finishes, covering pages whose title arrives
                // later or is changed by script.
                titleView.setText(view.getTitle());

            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load.
                handler.cancel();
            }
        });


    }

    protected NearbyWebFragment.LocationJsInterface createJsInterface() {
        return new NearbyWebFragment.LocationJsInterface();
    }

    /**
     * Returns true on every path, so the WebView never follows a link itself. StatHybridHandler
     * gets the first chance at the URL; otherwise only URLs with openNew=openNew open, in a new
     * MiidoWebViewActivity, and all other links are dropped.
     */
    protected boolean handleUrl(WebView v, String url) {
        Logger.getInstance().debug("shouldOverrideUrl url = " + url);

        if (StatHybridHandler.handleWebViewUrl(v, url)) {
            return true;
        }

        Uri destUrl = Uri.parse(url);
        int openNew = 0;

        try {
            // If openNew is absent, getQueryParameter returns null and equals throws a
            // NullPointerException. An opaque URI such as mailto: throws from getQueryParameter.
            // Both are caught here and leave openNew at 0.
            if (destUrl.getQueryParameter("openNew").equals("openNew")) {
                openNew = 1;
            }
        } catch (Exception ignored) {
            ;
        }

        if (openNew == 1) {
            MiidoWebViewActivity.open(activity, url);
        }

        return true;
    }

    /**
     * In the EventBus 2 naming convention, onEventMainThread delivers IntHolder posts on the UI
     * thread, so views can be touched directly.
     */
    public void onEventMainThread(IntHolder index){

        Logger.getInstance().debug("receviceEvent");
        // A value of 1 acts as back: it steps back in web history, and with no history it switches
        // HomeTabActivity's pager to tab 0 without animation. This assumes the host is a
        // HomeTabActivity.
        if(index.getValue()==1){

            if(webView!=null &&webView.canGoBack()){
                webView.goBack();
            }else {
                ((HomeTabActivity) activity).viewPager.setCurrentItem(0,false);
            }

        }else {

            // Any other value only flags a reload; it runs the next time setUserVisibleHint
            // reports the tab visible.
            reloadPending = true;

        }

    }





    /**
     * WebView calls JavascriptInterface methods on a background thread, so all view work is posted
     * to the UI thread.
     */
    protected class LocationJsInterface {
        @JavascriptInterface
        public void newLocation(final String json) {

            //解析json，获取城市名称和城市位置
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        // The icons are swapped before parsing, so a malformed payload still
                        // restores the city label, with its old text.
                        backIcon.setVisibility(View.GONE);
                        cityView.setVisibility(View.VISIBLE);
                        // The JSON needs both cityName and cityPosition. A missing key throws
                        // JSONException, which is only logged. If cityPosition is missing, the
                        // label still changes but nothing is saved.
                        JSONObject jsonObject = new JSONObject(json);
                        String cityName = jsonObject.getString("cityName");
                        cityView.setText(cityName);
                        String location = jsonObject.getString("cityPosition");
                        Logger.getInstance().debug("wwwwwwww" + location);
                        // The city position string is stored in app prefs under LOCATION, where it
                        // overwrites any earlier value.
                        AppPrefs.putValue("LOCATION", location);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }
            });

        }
    }
}
