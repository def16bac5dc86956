/*
 * Thin wrapper over android.util.Log. getInstance returns one shared logger with the default tag,
 * while tag(String) creates a new logger on every call.
 */
package com.util;

import android.util.Log;

/**
 * 调试日志。getInstance() 用默认标签，tag(String) 用指定标签。
 */
public class Logger {

    private static final String DEFAULT_TAG = "Miido";

    private static final Logger instance = new Logger(DEFAULT_TAG);

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getInstance() {
        return instance;
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    /**
     * 普通日志（verbose）
     */
    public void log(String msg) {
        // String.valueOf turns a null message into "null", because Log throws on a null message.
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * The parameter hides the field, so this call logs under the given tag, not the logger's own.
     */
    public void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void debug(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void info(String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
