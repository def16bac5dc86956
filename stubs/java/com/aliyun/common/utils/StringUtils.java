// Stand-in for the Aliyun short-video demo's com.aliyun.common.utils.StringUtils. Here isEmpty is true for null or
// "" (blank text is not empty).
package com.aliyun.common.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
