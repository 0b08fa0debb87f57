/*
 * Emptiness check in which the text "null" counts as empty only when passed as a String.
 */
package com.talvonex.trafficwatch.util;

public class StringUtils {
    /**
     * 判断字符串是否为 null、空串或 "null"
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }
}
