/*
 * Shows the app's about screen with the installed version and three entries, each opening
 * WebViewActivity with a different page type while passing along the user type the screen was
 * started with. start puts the user type in the Intent, onInit reads it back and wires the entries
 * to onClick, and any other click falls through to the parent class.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.galrerex.miido.R;
import com.util.DateUtils;

/**
 * 关于：版本号，功能介绍、帮助与反馈、致谢（WebViewActivity 类型 0、1、3）
 */
public class AboutActivity extends ActivityCallback {

    /**
     * 用户类型，原样交给 WebViewActivity
     */
    private int userType;

    /**
     * @param userType 1 家长首页，13 老师首页
     */
    public static void start(Activity activity, int userType) {
        Intent intent = new Intent(activity, AboutActivity.class);
        intent.putExtra("userType", userType);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Defaults to 1 when the extra is missing, so a launch that bypasses start behaves as if
        // it came from the parent home page.
        userType = getIntent().getIntExtra("userType", 1);
        titleText.setText(R.string.about_title);
        titleLeftImage.setImageResource(R.drawable.back);
        ((TextView) findViewById(R.id.tv_about_version)).setText(
                getString(R.string.about_version, DateUtils.getAppVersion(this)));
        findViewById(R.id.ll_about_feature).setOnClickListener(this);
        findViewById(R.id.ll_about_help).setOnClickListener(this);
        findViewById(R.id.ll_about_thanks).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_about_feature:
                WebViewActivity.start(this, 0, userType);
                break;
            case R.id.ll_about_help:
                WebViewActivity.start(this, 1, userType);
                break;
            case R.id.ll_about_thanks:
                WebViewActivity.start(this, 3, userType);
                break;
            // Any other view id goes to ActivityCallback's own handler.
            default:
                super.onClick(v);
                break;
        }
    }
}
