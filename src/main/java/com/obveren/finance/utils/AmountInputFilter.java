/*
 * Filters amount input by checking the text as it would read after the edit against the AMOUNT
 * pattern.
 */
package com.obveren.finance.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入过滤：只允许数字和一个小数点，最多两位小数，整数部分不能以 0 开头（"0.xx" 除外）
 */
public class AmountInputFilter implements InputFilter {
    private static final Pattern AMOUNT = Pattern.compile("^((0|[1-9]\\d*)(\\.\\d{0,2})?)?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: dest "12.3" plus a typed "4" gives "12.34", which is accepted; one more digit
        // gives "12.345", which is rejected by returning "".
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (AMOUNT.matcher(result).matches()) {
            // 接受输入
            return null;
        }
        // 删除时不拦截
        return start == end ? null : "";
    }
}
