/*
 * Wraps one shared Gson instance. All fromJson overloads delegate to the four-argument version,
 * which returns the fallback when Gson yields null (for null or empty input) or throws. Failures
 * are logged through Logger.
 */
package com.util;

import com.google.gson.Gson;

/**
 * JSON 工具：按字段读写，字段名即 JSON 的键（非静态内部类的外部对象为空）。
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * 解析失败或内容为空时返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, clazz, null, true);
    }

    /**
     * 解析失败或内容为空时返回 fallback
     */
    public static <T> T fromJson(String json, Class<T> clazz, T fallback) {
        return fromJson(json, clazz, fallback, true);
    }

    /**
     * @param logError 解析失败时是否打日志
     */
    public static <T> T fromJson(String json, Class<T> clazz, T fallback, boolean logError) {
        try {
            T result = GSON.fromJson(json, clazz);
            // Gson returns null for null or empty input, and that case also maps to the fallback.
            return result == null ? fallback : result;
        } catch (Exception e) {
            if (logError) {
                Logger.getInstance().log("fromJson " + clazz.getName() + " failed: " + e);
            }
            return fallback;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
