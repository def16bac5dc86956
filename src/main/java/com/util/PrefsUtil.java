/*
 * Stores all values in one private SharedPreferences file. put chooses the setter by the value's
 * runtime type, and get chooses the getter by the default value's type, so both must use the same
 * type for a key. Writes use apply.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，值的类型：Boolean / Integer / Long / Float / String
 */
public final class PrefsUtil {

    private static final String PREFS_NAME = "miido_prefs";

    private PrefsUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so no caller's Activity is held by the preferences.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存一个值，按值的类型存；null 删除该键
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored through toString and can be read back only as a String.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory copy at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 读取一个值，类型由默认值决定；没有该键时返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defValue) {
        SharedPreferences sp = prefs(context);
        // An absent key returns defValue directly. If a key was stored with a different type than
        // defValue's, the typed getter throws ClassCastException.
        if (!sp.contains(key)) {
            return defValue;
        }
        Object value;
        if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            value = sp.getString(key, defValue == null ? null : defValue.toString());
        }
        // T is inferred from defValue, so the cast matches the getter chosen above.
        return (T) value;
    }

    /**
     * 读取字符串，没有时返回 ""
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
