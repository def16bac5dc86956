package com.config;

import android.os.Build;

import com.common.PhoneBrand;

/**
 * 应用（清单中的 Application）
 */
public class MiidoApplication extends BaseApplication {

    // 微信开放平台 AppID
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static MiidoApplication instance;

    // 推送绑定的用户id
    private static String pushUserId;

    public static MiidoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 启动时的其他工作（服务注册、数据库、推送、IM、统计等）在这里补全
    }

    public String getWxAppId() {
        return WX_APP_ID;
    }

    /**
     * 手机厂商（华为使用华为推送）
     */
    public static PhoneBrand.BrandType getPhoneBrand() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return PhoneBrand.BrandType.EMUI;
        }
        return PhoneBrand.BrandType.OTHER;
    }

    /**
     * 推送绑定用户
     */
    public static void bindUserId(String userId) {
        pushUserId = userId;
    }

    public static void initHuaweiPush() {
        // 华为推送由推送启动任务补全
    }

    public static void resetEmuiPush() {
        // 华为推送由推送启动任务补全
    }

    /**
     * 不是从入口界面启动时不绑定推送别名
     */
    public static boolean isPushDisabled() {
        return !pushEnabled;
    }

    /**
     * 应用内没有全局免打扰设置
     */
    public static boolean isNotificationMuted() {
        return false;
    }

    public static void onUserLogin(String userId) {
        bindUserId(userId);
    }

    public static void onUserLogout(String userId) {
        pushUserId = null;
    }

    public static void initAfterLogin() {
        // 登录后的初始化（推送、IM）由推送启动任务补全
    }

    /**
     * 关闭所有界面
     */
    public static void exitApp() {
        ActivityStack.getInstance().finishAll();
    }
}
