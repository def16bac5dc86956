/*
 * Prepares an activity for web content by turning on hardware acceleration for its window and
 * enabling cookie storage.
 */
package com.common;

import android.app.Activity;
import android.view.WindowManager;
import android.webkit.CookieManager;

/**
 * 网页页面的公共初始化
 */
public final class CommonWebUtils {

    private CommonWebUtils() {
    }

    /**
     * 打开窗口硬件加速（网页动画、视频），并允许网页保存 Cookie
     */
    public static void init(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // CookieManager is process-wide, so this affects every WebView in the app.
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
