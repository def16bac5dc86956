/*
 * Shows the home-screen guide once. On open it stores a preference flag, then shows three asset
 * images in turn: each tap moves to the next one and a tap on the last closes the screen. The back
 * key is consumed, so tapping through is the only way out.
 */
package com.galrerex.miido.home.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.util.ImageOptions;
import com.util.PrefsUtil;

/**
 * 新首页的UI帮助引导界面
 *
 */
public class HomeNewHelpActivity extends BaseActivity3 {

    /**
     * The index of the guide image being shown; onClick advances it.
     */
    private int pageIndex = 0;

    private String[] guideImages = new String[] {
            "assets://help20180608/guide_1.png",
            "assets://help20180608/guide_2.png",
            "assets://help20180608/guide_3.png",
    };

    // 引导图
    private ImageView helpImage;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_new_help;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);

        helpImage = findViewById(R.id.ivHelp);
        helpImage.setOnClickListener(this);

        // 记录帮助引导已显示
        PrefsUtil.put(getCallback(), "KEY_HOME_NEW_HELP_SHOW_V5", true);

        // 显示第一张引导图
        showGuide(0);
    }

    /**
     * 网络请求回调
     */
    @Override
    public void onExecute(int falg, String result) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ivHelp:
                // Pre-increment: a tap on the last image (index 2) asks for index 3, and showGuide
                // then finishes.
                showGuide(++pageIndex);
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back keeps the user in the guide until the last tap.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showGuide(int index) {
        // Any index outside the array closes the guide rather than failing.
        if (index < 0 || index >= guideImages.length) {
            finish();
        } else {
            // 加载新首页引导图
            ImageLoader.getInstance().displayImage(guideImages[index], helpImage, ImageOptions.getDefaultOptions());
        }
    }
}
