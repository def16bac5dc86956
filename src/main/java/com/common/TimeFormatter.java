/*
 * Normalizes a server date string to yyyy-MM-dd. It accepts digit-only strings as yyyyMMdd, epoch
 * seconds or epoch milliseconds. Anything else, including null, is returned unchanged.
 */
package com.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器日期转换
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * 服务器日期 → yyyy-MM-dd。接受 yyyyMMdd、秒、毫秒三种数字形式，其它原样返回。
     */
    public static String toDate(String date) {
        if (date == null || !date.matches("\\d+")) {
            return date;
        }
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        if (date.length() == 8) {
            // Exactly 8 digits are sliced as yyyyMMdd without any calendar check, so "12345678"
            // becomes "1234-56-78".
            return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
        }
        long value = Long.parseLong(date);
        // Thirteen or more digits are taken as milliseconds. Any other length except 8 is taken as
        // seconds and scaled by 1000. The result is formatted in the device's default time zone.
        long millis = date.length() >= 13 ? value : value * 1000;
        return out.format(new Date(millis));
    }
}
