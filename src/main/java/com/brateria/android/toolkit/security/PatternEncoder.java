/*
 * Turns a gesture-pattern string into the SHA-1 of its UTF-8 bytes as 40 lowercase hex characters;
 * a null input gives null.
 */
package com.brateria.android.toolkit.security;

import java.security.MessageDigest;

/**
 * 手势密码加密：图案串 -> SHA-1（小写十六进制），本地只保存加密后的值
 */
public class PatternEncoder {

    public static String encode(String pattern) {
        if (pattern == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(pattern.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // The 0xff mask keeps each byte non-negative, so every byte prints as two hex
                // digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return pattern;
        }
    }
}
