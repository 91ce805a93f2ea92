package com.cactus.ctbaselibrary.utils;

/**
 * Stand-in for com.cactus.ctbaselibrary.utils. StringUtils (live base library, not served).
 */
public class StringUtils {

    /**
     * 为空（null、空串或 "null"）
     */
    public static boolean checkNull(String value) {
        return value == null || value.trim().length() == 0 || "null".equals(value);
    }
}
