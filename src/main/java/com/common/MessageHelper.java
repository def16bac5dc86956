/*
 * Static helpers shared across screens, grouped by concern: toasts, dp-to-pixel and grid sizing,
 * teacher-name decoration and coloring, pinyin initials, day-based time checks, connectivity, and
 * file paths. decorateName and toSpannable form a pair: the first appends a text mark to a
 * teacher's name, and the second later replaces every such mark with an icon. getInitial relies on
 * chineseInitial and the two GB2312 tables. getPathFromUri and getSaveFile place files in the app
 * cache directory from StorageUtils.
 */
package com.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.webkit.MimeTypeMap;

import com.galrerex.miido.R;
import com.hjq.toast.ToastUtils;
import com.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;

/**
 * 提示、尺寸换算、名字样式和文件的常用方法
 */
public final class MessageHelper {

    /**
     * 名字着色的样式
     */
    public enum SpanType {
        // 正文颜色
        SpanTextContentColor,
        // 蓝色名字
        SpanBlueText_31
    }

    // 老师名字后的标记，toSpannable 把它换成老师图标
    private static final String TEACHER_MARK = " [师]";

    // GB2312 一级汉字各拼音首字母的起始编码
    private static final int[] GB_LIMITS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};

    /**
     * Holds one letter per range in GB_LIMITS (23 letters for 24 boundaries). It has no I, U or V,
     * so no character ever maps to those letters.
     */
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private MessageHelper() {
    }

    // ---------------- 提示 ----------------

    /**
     * 提示服务器返回的消息，消息为空时提示“操作失败”
     */
    public static void showMessage(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            ToastUtils.show(R.string.operation_fail);
        } else {
            ToastUtils.show(message);
        }
    }

    public static void showInvalidImageToast(Context context) {
        ToastUtils.show("图片无效，请重新选择");
    }

    // ---------------- 尺寸 ----------------

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 15dp gives
        // 22.5 + 0.5, which truncates to 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 网格项的边长：屏幕宽度减去两侧边距和列间距后平分
     *
     * @param marginDp  两侧边距之和（dp）
     * @param spacingDp 列间距（dp）
     * @param columns   列数
     */
    public static int getItemSize(Context context, int marginDp, int spacingDp, int columns) {
        // For example, on a 1080px screen at density 3 with 30dp margins, 10dp spacing and 3
        // columns: 1080 - 90 - 30*2 = 930, so each item is 310px. columns must be at least 1.
        int free = getScreenWidth(context) - dp2px(context, marginDp) - dp2px(context, spacingDp) * (columns - 1);
        return free / columns;
    }

    // ---------------- 文字 ----------------

    /**
     * 性别：1 男，2 女，其它为 null
     */
    public static String getSexLabel(int sex) {
        if (sex == 1) {
            return "男";
        } else if (sex == 2) {
            return "女";
        }
        return null;
    }

    /**
     * 老师的名字：在名字后加老师标记
     */
    public static String decorateName(String name) {
        return (name == null ? "" : name) + TEACHER_MARK;
    }

    /**
     * 转成 SpannableString，老师标记显示为老师图标
     */
    public static SpannableString toSpannable(Context context, String text) {
        // A null text yields an empty spannable with no icon processing.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (text == null) {
            return spannable;
        }
        int index = text.indexOf(TEACHER_MARK);
        while (index >= 0) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_teacher);
            int size = dp2px(context, 14);
            drawable.setBounds(0, 0, size, size);
            // 只替换标记中的“[师]”，保留前面的空格
            int start = index + 1;
            int end = index + TEACHER_MARK.length();
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the replaced mark, so several teacher marks in one text
            // each get an icon.
            index = text.indexOf(TEACHER_MARK, end);
        }
        return spannable;
    }

    /**
     * 给 whole 中第一次出现的 part 着色
     */
    public static SpannableString applySpan(Context context, SpanType type, SpannableString spannable,
                                            String whole, String part) {
        if (whole == null || TextUtils.isEmpty(part)) {
            return spannable;
        }
        // The offsets are taken from whole but applied to spannable, so whole must be the same
        // text the spannable was built from.
        int start = whole.indexOf(part);
        if (start < 0) {
            return spannable;
        }
        // Any style other than SpanBlueText_31 falls back to the normal content color.
        int color = context.getResources().getColor(type == SpanType.SpanBlueText_31
                ? R.color.span_blue_31 : R.color.text_content_color);
        spannable.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 名字的拼音首字母（大写），用于排序和字母索引；汉字按 GB2312 一级字库取首字母，
     * 数字和无法识别的字符为 #
     */
    public static String getInitial(String name) {
        // Every non-whitespace character contributes one initial, not just the first. "ab c" gives
        // "ABC", and digits or symbols become '#', so "1a" gives "#A". Null, empty or all-space
        // names give "#".
        StringBuilder sb = new StringBuilder();
        if (name != null) {
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (Character.isWhitespace(c)) {
                    continue;
                }
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                    sb.append(Character.toUpperCase(c));
                } else {
                    sb.append(chineseInitial(c));
                }
            }
        }
        return sb.length() == 0 ? "#" : sb.toString();
    }

    private static char chineseInitial(char c) {
        try {
            // Characters that encode to a single byte in GB2312, such as digits and ASCII symbols,
            // have no two-byte code and give '#'.
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length < 2) {
                return '#';
            }
            // The two bytes are combined big-endian into one code. The loop then finds the range
            // [GB_LIMITS[i], GB_LIMITS[i+1]) containing it and returns letter i. Codes below the
            // first bound or at or above the last bound match no range.
            int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
            for (int i = 0; i < GB_LETTERS.length(); i++) {
                if (code >= GB_LIMITS[i] && code < GB_LIMITS[i + 1]) {
                    return GB_LETTERS.charAt(i);
                }
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return '#';
    }

    // ---------------- 时间 ----------------

    /**
     * 现在是否下午（12 点及以后）
     */
    public static boolean isAfternoon() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12;
    }

    /**
     * year-month-day（month 从 1 开始）是否在 [beginSeconds, endSeconds] 覆盖的日期内（按天比较）
     */
    public static boolean isInRange(long beginSeconds, long endSeconds, int year, int month, int day) {
        // clear() zeroes the time fields, so the target is local midnight of the given date. month
        // is converted to Calendar's 0-based month.
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        long target = date.getTimeInMillis();
        // Both bounds are moved back to their own local midnight, making the check inclusive by
        // whole days. A begin time of 15:30 on a day still includes that day itself.
        return target >= dayStart(beginSeconds * 1000) && target <= dayStart(endSeconds * 1000);
    }

    private static long dayStart(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    // ---------------- 网络 ----------------

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---------------- 文件 ----------------

    /**
     * 扩展名（不带点），没有时为 ""
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // Only a dot after the last slash counts. "a.b/c" gives "" and "file." gives "". A leading
        // dot counts as well: ".hidden" gives "hidden".
        return dot > slash ? path.substring(dot + 1) : "";
    }

    public static boolean isImageFile(String path) {
        String ext = getFileExtension(path).toLowerCase(Locale.US);
        return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")
                || ext.equals("bmp") || ext.equals("webp");
    }

    /**
     * 临时目录下名为 name.jpg 的文件
     */
    public static File getSaveFile(Context context, String name) {
        return new File(StorageUtils.getCacheDir(context), name + ".jpg");
    }

    /**
     * 选图返回的 Uri 对应的文件路径；取不到路径时复制到临时目录，失败返回 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // The first attempt asks the media provider for the DATA column. The path is accepted
            // only if it is non-empty and the file exists on disk.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // 复制的文件按内容类型取扩展名
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        // The copy is named by the current time in milliseconds plus the MIME-derived extension,
        // so repeated picks produce separate cache files.
        File file = new File(StorageUtils.getCacheDir(context),
                System.currentTimeMillis() + (ext == null ? "" : "." + ext));
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
