/*
 * Checks that a password mixes ASCII letters and digits, and masks the middle of a phone number.
 */
package com.synono.pay.util;

import android.text.TextUtils;

/**
 * 验证数据格式
 */

public class CheckDataFormat {
    /**
     * 判断字符串是否由字母和数字组成
     */
    public static boolean isLetterDigit(String password) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))) {
                isDigit = true;
            }
            if (Character.isLetter(password.charAt(i))) {//用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        // The loops require at least one digit and one letter, and the regex then rejects any
        // other character, so "abc123" passes while "abc", "123" and "ab_1" fail.
        boolean regex = isDigit && isLetter && password.matches("^[a-zA-Z0-9]+$");
        return regex;
    }

    public static String phoneNumberHidden(String text) {
        String s = null;
        // Only text longer than six characters is masked, with indices 3 to 6 starred, so
        // "12345678901" gives "123****8901"; shorter, empty or null input returns null.
        if (!TextUtils.isEmpty(text) && text.length() > 6) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (i >= 3 && i <= 6) {
                    stringBuilder.append('*');
                } else {
                    stringBuilder.append(c);
                }
            }
            s = stringBuilder.toString();
        }
        return s;
    }
}
