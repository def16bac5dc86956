/*
 * Wraps a millisecond timestamp in a Date and formats it with a caller-supplied SimpleDateFormat;
 * the private constructor keeps the class static-only.
 */
package com.galrerex.miido.im.messaging;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聊天界面用的时间格式化
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * 按给定格式格式化毫秒时间
     */
    public static String format(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }
}
