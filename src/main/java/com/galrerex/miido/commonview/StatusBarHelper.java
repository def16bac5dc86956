/*
 * Static helpers that set the status bar style of an activity's window: white with dark icons, a
 * given color with light icons, or transparent with the content laid out beneath it.
 */
package com.galrerex.miido.commonview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏样式：浅色状态栏（深色图标）、指定颜色、透明（内容延伸到状态栏下）
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /**
     * 白色状态栏，图标深色
     */
    public static void setStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag has to be cleared and the bar background flag added, otherwise
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from Android M. On older versions the bar
        // turns white and the icons keep their default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 指定颜色的状态栏，图标浅色
     *
     * @param colorId 颜色资源 id
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorId is a resource id, not a color value. It is turned into a color here.
        window.setStatusBarColor(activity.getResources().getColor(colorId));
        // Replaces all system UI flags, which also clears the light status bar flag, so the icons
        // turn light.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * 透明状态栏，界面内容延伸到状态栏下面
     */
    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        // FLAG_TRANSLUCENT_STATUS is not cleared here, so a flag set earlier stays in effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The layout flags let the content draw under the status bar. Views near the top need
        // padding to avoid being covered.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
