/*
 * Shows a class's answer statistics as a web page. start passes the class id and name; onInit sets
 * the title from the name, sets up the WebView, shows the loader and loads classQuestionUrl with
 * the class id appended. The page-finished callback hides the loader. A back press steps through
 * the WebView history first and closes the screen only when no history is left. onExecute is empty
 * because the screen makes no API request.
 */
package com.dalvivan.questions.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.api.ApiUrls2;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.WebViewUtils;
import com.galrerex.miido.R;

/**
 * 班级答题情况（答题宝）：班级的答题统计页面
 */
public class ClassQuestionActivity extends BaseActivity3 {

    /**
     * A field, not a local, so onBackPressed can reach the page history.
     */
    private WebView webView;

    public static void start(Context context, String classId, String className) {
        Intent intent = new Intent(context, ClassQuestionActivity.class);
        intent.putExtra("class_id", classId);
        intent.putExtra("class_name", className);
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.class_question_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        titleText.setText(getString(R.string.teacher_class_question_title, getIntent().getStringExtra("class_name")));

        webView = (WebView) findViewById(R.id.ID_WEB_VIEW);
        WebViewUtils.applyWebSettings(webView);
        // The client is set before the load so the first page's finish event hides the loader;
        // later navigations call it again, which just hides it again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
        showLoading();
        // The class id is appended directly to the URL; a missing extra adds the text null.
        WebViewUtils.loadUrl(webView, ApiUrls2.classQuestionUrl + getIntent().getStringExtra("class_id"), true);
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press that comes before onInit has assigned the view.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
    }
}
