/*
 * Hashes UTF-8 text with MD5 and returns it as lowercase hexadecimal.
 */
package com.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5（缓存文件名）
 */
public final class Md5Utils {

    private Md5Utils() {
    }

    /**
     * 32 位小写十六进制；null 按 "" 计算
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes negative bytes print as two hex digits, so 16 bytes give
                // 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so these exceptions are rethrown as
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
