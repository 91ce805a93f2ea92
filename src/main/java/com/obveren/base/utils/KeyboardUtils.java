/*
 * Formats phone and card-style numbers with spaces for text fields and keeps the cursor at the end
 * after rewriting. formatSpacingInput and setFormattedPhone both produce a 3-4-4 grouping, write
 * it to the field and then move the selection; formatPhoneNumber and groupByFourDigits return
 * strings instead. Most methods log and swallow exceptions rather than propagating them.
 */
package com.obveren.base.utils;

import android.text.TextUtils;
import android.widget.EditText;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.util.Logger;

/**
 * 键盘工具类
 */
public class KeyboardUtils {
    /**
     * 格式化输入框间隔输入字符
     */
    public static void formatSpacingInput(ClearEditText editText) {
        String number = editText.getText().toString();

        int len = number.length();

        // Meant to run after each edit: at length 4, typing "1234" becomes "123 4", while deleting
        // back to "123 " strips the trailing space to "123", so backspace steps over the
        // separator.
        if (len == 4) {
            String subStr = number.substring(3);
            if (subStr.equals(" ")) {
                String newStr = number.substring(0, 3);
                editText.setText(newStr);
                editText.setSelection(newStr.length());
            } else {
                String str = number.substring(0, 3);
                String newStr = str + " " + number.substring(3);
                editText.setText(newStr);
                editText.setSelection(newStr.length());
            }
        } else if (len == 9) {
            String subStr = number.substring(8);
            if (subStr.equals(" ")) {
                String newStr = number.substring(0, 8);
                editText.setText(newStr);
                editText.setSelection(newStr.length());
            } else {
                String str = number.substring(0, 8);
                String newStr = str + " " + number.substring(8);
                editText.setText(newStr);
                editText.setSelection(newStr.length());
            }
        }
    }


    /**
     * 针对手机号码特殊处理
     */
    public static void setFormattedPhone(EditText edit, String phoneNumber) {
        try {
            String primaryNumber = phoneNumber.replaceAll(" ", "");
            // Spaces are stripped before counting, so an already formatted number is regrouped;
            // any other length is shown exactly as passed, spaces included.
            if (primaryNumber.length() == 11) {
                String result = primaryNumber.substring(0, 3)
                        + " "
                        + primaryNumber.substring(3, 7) + " "
                        + primaryNumber.substring(7, 11);
                edit.setText(result);
            } else {
                edit.setText(phoneNumber);
            }
            KeyboardUtils.moveCursorToEnd(edit);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 手机号码格式化-> [000 0000 0000]
     *
     * @param rawNumber {@code String}
     * @return {@code String}
     */
    public static String formatPhoneNumber(String rawNumber) {
        try {
            // 11位数判断
            if (!TextUtils.isEmpty(rawNumber) && rawNumber.length() == 11) {
                // The second offset counts the space already inserted: "13800001111" becomes "138
                // 00001111" and then "138 0000 1111". Empty, null or non-11-length input is
                // returned unchanged.
                return new StringBuilder(rawNumber)
                        .insert(3, " ")
                        .insert(8, " ")
                        .toString();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return rawNumber;
    }

    /**
     * 按字符4位数格式化
     *
     * @param input {@code String}
     * @return {@code String}
     */
    public static String groupByFourDigits(String input) {
        String out = "";
        try {
            for (int i = 0; i < input.length(); i++) {
                out += input.charAt(i);
                // A space follows every fourth character, so "123456789" builds "1234 5678 9".
                if ((i + 1) % 4 == 0) {
                    out += " ";
                }
            }

            // 去处最后一位空格
            if (out.endsWith(" ")) {
                out = out.substring(0, out.length() - 1);
            }
        } catch (Exception e) {
            Logger.error(e);
            // A null input throws on length() and is returned as null.
            return input;
        }
        return out;
    }

    /** 光标移动至文本尾部 */
    public static void moveCursorToEnd(EditText edit) {
        String message = edit.getText().toString();
        try {
            if (!TextUtils.isEmpty(message) && message.length() > 0) {
                edit.setSelection(message.length());
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    //返回脱敏处理的手机号
    public static String getMaskedUserPhone() {
        String loginAcctName = UserPrefs.getLoginAcctName();
        StringBuilder tempPhone = new StringBuilder();
        // Keeps the first three characters and those at indices 7 to 10, and masks the middle
        // four. The stored account name needs at least 11 characters; otherwise substring throws,
        // and nothing here catches it.
        return tempPhone.append(loginAcctName.substring(0, 3))
                .append("****")
                .append(loginAcctName.substring(7, 11))
                .toString();
    }
}
