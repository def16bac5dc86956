/*
 * Base activity for every screen. onCreate inflates the subclass layout, looks up the optional
 * title-bar views, wires their containers to onClick, and only then calls the onInit hook. A
 * single LoadingDialog per screen is created lazily, reused by showLoading and dismissed in
 * onDestroy. isPageClosed lets callers skip UI updates once the screen is finishing or destroyed.
 */
package com.config;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.LoadingDialog;
import com.galrerex.miido.R;

/**
 * 所有界面的基类：加载布局、绑定标题栏、调用初始化钩子、加载框
 */
public abstract class ActivityCallback extends FragmentActivity implements View.OnClickListener {

    // 标题栏（布局里没有的控件为 null）
    protected View titleBar;                // ID_VIEW_TITLE
    protected TextView titleText;           // ID_TV_TITLE
    protected ViewGroup backLayout;         // ID_VIEW_TITLE_LEFT
    protected ImageView titleLeftImage;     // ID_IV_TITLE_LEFT
    protected TextView titleLeftText;       // ID_TV_TITLE_LEFT
    protected ImageView remindImage;        // ID_TV_TITLE_LEFT_RED_POINT
    protected View navCloseLayout;          // ID_VIEW_TITLE_LEFT1
    protected ImageView navCloseIcon;       // ID_IV_TITLE_LEFT1
    protected ViewGroup titleRightLayout;   // ID_VIEW_TITLE_RIGHT
    protected TextView titleRightText;      // ID_TV_TITLE_RIGHT
    protected ImageView titleRightIcon;     // ID_IV_TITLE_RIGHT
    protected View titleRight1Layout;       // ID_VIEW_TITLE_RIGHT1
    protected ImageView titleRight1Icon;    // ID_IV_TITLE_RIGHT1

    /**
     * Created with the no-argument constructor during activity construction, so it posts to the
     * main thread's looper.
     */
    protected Handler handler = new Handler();

    private LoadingDialog loadingDialog;

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 当前界面
     */
    protected ActivityCallback getCallback() {
        return this;
    }

    /**
     * setContentView 和标题栏绑定之后调用
     */
    protected void onInit(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: title views can only be found once the layout is set, and onInit may rely
        // on the bound fields.
        setContentView(getLayoutId());
        bindTitleViews();
        onInit(savedInstanceState);
    }

    /**
     * 绑定标题栏控件，点击事件交给子类的 onClick
     */
    private void bindTitleViews() {
        titleBar = findViewById(R.id.ID_VIEW_TITLE);
        titleText = (TextView) findViewById(R.id.ID_TV_TITLE);
        backLayout = (ViewGroup) findViewById(R.id.ID_VIEW_TITLE_LEFT);
        titleLeftImage = (ImageView) findViewById(R.id.ID_IV_TITLE_LEFT);
        titleLeftText = (TextView) findViewById(R.id.ID_TV_TITLE_LEFT);
        remindImage = (ImageView) findViewById(R.id.ID_TV_TITLE_LEFT_RED_POINT);
        navCloseLayout = findViewById(R.id.ID_VIEW_TITLE_LEFT1);
        navCloseIcon = (ImageView) findViewById(R.id.ID_IV_TITLE_LEFT1);
        titleRightLayout = (ViewGroup) findViewById(R.id.ID_VIEW_TITLE_RIGHT);
        titleRightText = (TextView) findViewById(R.id.ID_TV_TITLE_RIGHT);
        titleRightIcon = (ImageView) findViewById(R.id.ID_IV_TITLE_RIGHT);
        titleRight1Layout = findViewById(R.id.ID_VIEW_TITLE_RIGHT1);
        titleRight1Icon = (ImageView) findViewById(R.id.ID_IV_TITLE_RIGHT1);

        // Each title container is wired only if the layout has it. Subclasses receive these clicks
        // in their own onClick.
        if (backLayout != null) {
            backLayout.setOnClickListener(this);
        }
        if (navCloseLayout != null) {
            navCloseLayout.setOnClickListener(this);
        }
        if (titleRightLayout != null) {
            titleRightLayout.setOnClickListener(this);
        }
        if (titleRight1Layout != null) {
            titleRight1Layout.setOnClickListener(this);
        }
    }

    /**
     * 默认点击标题栏返回关闭界面
     */
    @Override
    public void onClick(View v) {
        // Only the back container closes the screen by default. Subclasses that override onClick
        // must call super to keep that behaviour.
        if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        }
    }

    /**
     * 界面已关闭（请求返回时不再刷新界面）
     */
    public boolean isPageClosed() {
        return isFinishing() || isDestroyed();
    }

    public void showLoading() {
        showLoading(true);
    }

    public void showLoading(boolean cancelable) {
        // Showing a dialog on a finishing or destroyed activity would attach a window to a dead
        // token, so the request is dropped.
        if (isPageClosed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // cancelable is reapplied on every call, so a dialog already showing takes the latest
        // back-key setting.
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog window from outliving its activity.
        hideLoading();
        super.onDestroy();
    }
}
