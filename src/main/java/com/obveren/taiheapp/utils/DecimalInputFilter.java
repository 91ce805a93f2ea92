/*
 * Rebuilds the text as it would look after the edit and rejects the edit when that text has more
 * than one dot or more than two decimals; returning null keeps the edit as typed.
 */
package com.obveren.taiheapp.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入：只能有一个小数点，小数点后最多两位
 */
public class DecimalInputFilter implements InputFilter {

    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // For example, with "12.3" in the field, typing "4" at the end gives "12.34", which is
        // accepted; a further "5" gives "12.345", which is rejected by returning "".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length()).toString();
        // Deleting everything leaves an empty result, which is allowed.
        if (result.isEmpty()) {
            return null;
        }
        if (!result.matches("\\d*(\\.\\d{0," + DECIMAL_DIGITS + "})?")) {
            return "";
        }
        return null;
    }
}
