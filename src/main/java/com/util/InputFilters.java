/*
 * Builds InputFilter arrays for EditText.setFilters. Each custom filter follows the InputFilter
 * contract: it returns null to accept the inserted text unchanged, or a string of only the
 * characters it keeps. Where a length cap applies, the LengthFilter comes first in the array. The
 * single NO_EMOJI instance is shared by every array that uses it.
 */
package com.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * EditText 输入过滤器
 */
public final class InputFilters {

    /**
     * Covers the basic CJK unified ideograph block, one character at a time.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    private InputFilters() {
    }

    /**
     * 最多 max 个字符
     */
    public static InputFilter[] maxLength(int max) {
        return new InputFilter[]{new InputFilter.LengthFilter(max)};
    }

    /**
     * 不允许表情符号
     */
    public static InputFilter[] getFilters() {
        return new InputFilter[]{NO_EMOJI};
    }

    /**
     * 密码：最多 max 个字符，不允许空格和汉字
     */
    public static InputFilter[] passwordFilters(int max) {
        return new InputFilter[]{new InputFilter.LengthFilter(max), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Drops whitespace and Chinese characters from the inserted range only. The
                // existing text in dest is not checked.
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (!Character.isWhitespace(c) && !CHINESE.matcher(String.valueOf(c)).matches()) {
                        sb.append(c);
                    }
                }
                // Returning null when nothing was removed keeps the source's spans. Example:
                // pasting "ab c" keeps 3 of 4 characters, so "abc" is returned.
                return sb.length() == end - start ? null : sb.toString();
            }
        }};
    }

    /**
     * 验证码：只允许数字，最多 6 位
     */
    public static InputFilter[] verifyCodeFilters() {
        return new InputFilter[]{new InputFilter.LengthFilter(6), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Only ASCII digits pass, so full-width digits are dropped.
                    if (c >= '0' && c <= '9') {
                        sb.append(c);
                    }
                }
                return sb.length() == end - start ? null : sb.toString();
            }
        }};
    }

    /**
     * WiFi 名称和密码：最多 64 个字符，不允许表情符号
     */
    public static InputFilter[] createWifiFilters() {
        return new InputFilter[]{new InputFilter.LengthFilter(64), NO_EMOJI};
    }

    /**
     * 是否含有汉字
     */
    public static boolean containsChinese(String text) {
        // find() succeeds if any single character is in the range.
        return text != null && CHINESE.matcher(text).find();
    }

    /**
     * Static fields are set up when the class loads, before any method runs, so the array methods
     * above always see this filter.
     */
    private static final InputFilter NO_EMOJI = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                // Drops every surrogate half, so any character outside the BMP (all such emoji,
                // among others) goes, plus BMP OTHER_SYMBOL characters. Example: "a😀b" becomes
                // "ab".
                if (Character.isSurrogate(c) || type == Character.OTHER_SYMBOL) {
                    changed = true;
                } else {
                    sb.append(c);
                }
            }
            return changed ? sb.toString() : null;
        }
    };
}
