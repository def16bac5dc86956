/*
 * Application base that stores itself in a static field. At startup it registers the foreground
 * tracker, initializes toasts, and sets up the image loader with its default configuration. Other
 * classes reach shared preferences through getInstance, which returns null until onCreate has run.
 */
package com.config;

import android.app.Application;

import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用基类：应用实例和当前用户的常用信息
 */
public class BaseApplication extends Application {

    /**
     * 由入口界面（欢迎页、推送点击页）在 super.onCreate 之前置为 true
     */
    public static boolean pushEnabled;

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registration happens here so that resume and pause counting is active before any
        // activity resumes.
        AppConfig.register(this);
        ToastUtils.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * 最近一次定位（请求头 x-client-position）
     */
    public static String getLocation() {
        return AppPrefs.getValue("LOCATION");
    }

    /**
     * 登录后初始化推送
     */
    public static void initPush() {
        // 推送 SDK 的初始化由推送启动任务补全
    }
}
