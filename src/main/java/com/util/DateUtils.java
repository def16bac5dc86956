/*
 * Static helpers for date formatting and parsing (all in Locale.CHINA), money and count text,
 * regex checks, app and device info, clipboard, network type, audio duration and stream reading.
 * Units differ by method: format, formatTime and toDate take seconds, while formatDate(long) and
 * formatFileName take milliseconds. Server strings pass through toMillis and parseDate, which
 * return 0 when they cannot read a value, so callers treat <= 0 as unrecognized. Each formatter is
 * a new SimpleDateFormat, so no instance is shared between threads. getDeviceId, getDeviceKey and
 * copyToClipboard take their context from BaseApplication.getInstance() instead of a parameter.
 */
package com.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.config.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 日期时间格式化、金额、校验和设备信息（请求头 x-client-*）
 */
public final class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final Pattern NUMERIC = Pattern.compile("\\d+");

    /**
     * Exactly 11 digits: a leading 1, then 3–9, then nine more digits.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since Calendar counts Sunday as 1.
     */
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private DateUtils() {
    }

    // ---------------- 日期时间 ----------------

    /**
     * 毫秒 → yyyy-MM-dd
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 把服务器时间（秒或毫秒数字，或 yyyy-MM-dd HH:mm:ss 文本）按 pattern 输出；无法识别时原样返回
     */
    public static String formatDate(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        long millis = toMillis(time);
        // A result of 0 or less means toMillis could not read the text (or it was numeric 0), so
        // the input is shown unchanged.
        if (millis <= 0) {
            return time;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 设备备注（服务到期日期）：type 0 返回到期日 yyyy-MM-dd，type 1 返回剩余天数
     */
    public static String formatDate(String remark, int type) {
        long expire = parseDate(remark);
        if (expire <= 0) {
            // An unreadable remark gives "0" days for type 1 and the raw remark for any other
            // type.
            return type == 1 ? "0" : (remark == null ? "" : remark);
        }
        if (type == 1) {
            long left = expire - System.currentTimeMillis();
            long dayMillis = 24L * 3600 * 1000;
            // Rounds up, so any part of a day counts as a whole day. Example: 36 hours left gives
            // (36h + 24h − 1ms) / 24h = 2. A past expiry gives 0.
            long days = left <= 0 ? 0 : (left + dayMillis - 1) / dayMillis;
            return String.valueOf(days);
        }
        // Every type other than 1 gets the expiry date.
        return formatDate(expire);
    }

    /**
     * 秒 → pattern
     */
    public static String format(String pattern, long seconds) {
        // seconds * 1000 is done in long arithmetic because seconds is a long.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * 秒 → yyyy-MM-dd HH:mm
     */
    public static String formatTime(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    /**
     * 文件名用的时间戳：毫秒 → yyyyMMddHHmmss
     */
    public static String formatFileName(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 秒数 → mm:ss
     */
    public static String formatSeconds(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Minutes are not wrapped into hours: 3725 seconds gives "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 消息的显示时间（毫秒），用于消息列表排序和判断是否显示时间
     */
    public static long formatShowTime(Date date) {
        return date == null ? 0 : date.getTime();
    }

    /**
     * 秒 → Date
     */
    public static Date toDate(long seconds) {
        return new Date(seconds * 1000);
    }

    public static Date currentDate() {
        return new Date();
    }

    /**
     * 今天 yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return getCurrentDate(DATE_PATTERN);
    }

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * 现在 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return getCurrentDate(DATE_TIME_PATTERN);
    }

    /**
     * yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss → 毫秒，失败返回 0
     */
    public static long parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        // Date-time is tried first because SimpleDateFormat.parse(String) parses only a prefix.
        // The date-only pattern would accept "2020-01-02 10:00:00" and lose the time.
        String[] patterns = {DATE_TIME_PATTERN, DATE_PATTERN};
        for (String pattern : patterns) {
            try {
                // The text is read in the device's default time zone.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    /**
     * 周几
     */
    public static String getWeekName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 to 7, so the index stays within the seven names.
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static long toMillis(String time) {
        // Digit strings count as seconds unless they have 13 or more digits. Example: "1600000000"
        // (10 digits) is multiplied by 1000, while "1600000000000" is kept as is.
        if (isNumeric(time)) {
            long value = Long.parseLong(time);
            // 13 位以上是毫秒，否则是秒
            return time.length() >= 13 ? value : value * 1000;
        }
        return parseDate(time);
    }

    // ---------------- 数字、金额、校验 ----------------

    /**
     * 分 → 元，例如 1990 → 19.90
     */
    public static String formatMoney(long fen) {
        // Rounds to two decimals: 1990 gives "19.90" and 5 gives "0.05".
        return String.format(Locale.CHINA, "%.2f", fen / 100.0);
    }

    /**
     * 人数等计数：一万以上显示 x.x万
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // One decimal place: 12345 gives "1.2万" and 15000 gives "1.5万". Negative counts are always
        // below 10000 and are printed raw.
        return String.format(Locale.CHINA, "%.1f万", count / 10000.0);
    }

    /**
     * 是否全为数字
     */
    public static boolean isNumeric(String str) {
        // matches() requires the whole string to be digits, and by default \d accepts only ASCII
        // 0–9.
        return !TextUtils.isEmpty(str) && NUMERIC.matcher(str).matches();
    }

    /**
     * 是否手机号
     */
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    // ---------------- 应用与设备 ----------------

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName may be null in the package info, so it is normalized to "".
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 设备标识（请求头 x-client-devid）
     */
    public static String getDeviceId() {
        // ANDROID_ID comes from the application's content resolver, and null is turned into "".
        String id = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 登录时上报的 devicekey：推送的 clientid，没有时为 ""
     */
    public static String getDeviceKey() {
        // Reads the stored push client id, which is "" until PushPrefs.saveClientId has stored
        // one.
        return PushPrefs.getClientId(BaseApplication.getInstance());
    }

    /**
     * 未登录时上传日志用的用户标识
     */
    public static String getDefaultUserId() {
        return getDeviceId();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 当前是否移动网络
     */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as not mobile.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static void copyToClipboard(String text) {
        ClipboardManager manager = (ClipboardManager) BaseApplication.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    // ---------------- 文件 ----------------

    /**
     * 音频时长（秒），读取失败返回 0
     */
    public static int getAudioDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // METADATA_KEY_DURATION is in milliseconds and is truncated to whole seconds, so 2999
            // gives 2. A null or non-numeric value gives 0.
            return isNumeric(duration) ? (int) (Long.parseLong(duration) / 1000) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // The retriever is released on every path, and release errors are ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads until end of stream and closes the input stream even on failure, so the caller must
     * not use it afterward.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
