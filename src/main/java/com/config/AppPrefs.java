/*
 * Stores app settings in one private SharedPreferences file: plain strings, boolean switches kept
 * per device, reminder counters, and a record of push messages already seen. A per-device key is a
 * fixed prefix plus the device id, so each device gets its own entry. Unset booleans read as
 * false, except the shop welcome flag, which defaults to true. Writes use apply and are committed
 * asynchronously. prefs() depends on BaseApplication.getInstance(), so nothing here works before
 * the Application's onCreate has set that instance.
 */
package com.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 应用配置（SharedPreferences）：用户信息、每个设备的消息免打扰开关、提醒消息计数
 */
public final class AppPrefs {

    private static final String PREFS_NAME = "miido_prefs";

    private AppPrefs() {
    }

    private static SharedPreferences prefs() {
        // The preferences are looked up again on every call instead of being held in a field.
        return BaseApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * 没有保存过时返回空串
     */
    public static String getValue(String key) {
        return prefs().getString(key, "");
    }

    private static boolean getFlag(String key) {
        return prefs().getBoolean(key, false);
    }

    private static void setFlag(String key, boolean on) {
        prefs().edit().putBoolean(key, on).apply();
    }

    public static boolean isNetworkConnected(Context context) {
        // A null system service is treated the same as having no connection.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // If there is no active network, or the active one is not connected yet, the result is
        // false.
        return info != null && info.isConnected();
    }

    // 以下开关按设备保存，为 true 时不提醒该设备的这类消息（与服务端的 reject 标志一致）

    public static boolean isGeoFenceNotificationOn(String deviceId) {
        return getFlag("GEO_FENCE_" + deviceId);
    }

    public static void setGeoFenceNotificationOn(String deviceId, boolean on) {
        setFlag("GEO_FENCE_" + deviceId, on);
    }

    public static boolean isLowPowerNotificationOn(String deviceId) {
        return getFlag("LOW_POWER_" + deviceId);
    }

    public static void setLowPowerNotificationOn(String deviceId, boolean on) {
        setFlag("LOW_POWER_" + deviceId, on);
    }

    public static boolean isSeedMessageOn(String deviceId) {
        return getFlag("SEED_MESSAGE_" + deviceId);
    }

    public static void setSeedMessageOn(String deviceId, boolean on) {
        setFlag("SEED_MESSAGE_" + deviceId, on);
    }

    public static boolean isRemindMessageOn(String deviceId) {
        return getFlag("REMIND_MESSAGE_" + deviceId);
    }

    public static void setRemindMessageOn(String deviceId, boolean on) {
        setFlag("REMIND_MESSAGE_" + deviceId, on);
    }

    /**
     * 家校提醒（通知）免打扰
     */
    public static boolean isNoticeMuted(String deviceId) {
        return getFlag("NOTICE_" + deviceId);
    }

    /**
     * 家校提醒（作业）开关：与免打扰相反
     */
    public static boolean isHomeworkNotificationOn(String deviceId) {
        // The homework switch and the notice mute share the key "NOTICE_"+deviceId with opposite
        // meanings. setHomeworkNotificationOn(id, true) stores false, so isNoticeMuted returns
        // false and this method returns true. An unset key reads as not muted, so homework
        // notifications default to on.
        return !isNoticeMuted(deviceId);
    }

    public static void setHomeworkNotificationOn(String deviceId, boolean on) {
        setFlag("NOTICE_" + deviceId, !on);
    }

    /**
     * 录音消息免打扰
     */
    public static boolean isRecordingMuted(String deviceId) {
        return getFlag("RECORDING_" + deviceId);
    }

    // 提醒消息：未读条数和最近一次提醒的时间

    public static void markRemindReceived(String deviceId) {
        // The count is incremented by reading the stored value (0 if unset) and writing it back
        // plus one; for example, 2 becomes 3. resetRemindMessageCount sets it back to 0.
        prefs().edit().putInt("REMIND_COUNT_" + deviceId, getRemindMessageCount(deviceId) + 1).apply();
    }

    public static int getRemindMessageCount(String deviceId) {
        return prefs().getInt("REMIND_COUNT_" + deviceId, 0);
    }

    public static void resetRemindMessageCount(String deviceId) {
        prefs().edit().putInt("REMIND_COUNT_" + deviceId, 0).apply();
    }

    public static long getRemindMessageTime(String deviceId) {
        return prefs().getLong("REMIND_TIME_" + deviceId, 0L);
    }

    public static void setRemindTime(String deviceId, long time) {
        prefs().edit().putLong("REMIND_TIME_" + deviceId, time).apply();
    }

    /**
     * 推送消息去重：已收到过的消息返回 true
     */
    public static boolean isDuplicateMessage(String messageKey) {
        String key = "PUSH_MSG_" + messageKey;
        // The first call with a key records it and returns false, and every later call with the
        // same key returns true. The shown code never removes these keys, so one entry remains for
        // each distinct message key.
        if (getFlag(key)) {
            return true;
        }
        setFlag(key, true);
        return false;
    }

    /**
     * 商城欢迎横幅：点过之前一直显示
     */
    public static boolean isShopWelcomeShown() {
        // The default is true, so the banner keeps showing until setShopWelcomeShown(false) has
        // been stored.
        return prefs().getBoolean("SHOP_WELCOME_SHOWN", true);
    }

    public static void setShopWelcomeShown(boolean shown) {
        setFlag("SHOP_WELCOME_SHOWN", shown);
    }

    public static boolean hasEnteredSeed() {
        return getFlag("SEED_ENTERED");
    }

    public static void setEnteredSeed() {
        setFlag("SEED_ENTERED", true);
    }
}
