/*
 * Formats prices to exactly two decimals through BigDecimal, rounding with DecimalFormat's default
 * half-even mode, e.g. 2.345 gives "2.34".
 */
package com.obveren.shopping.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 价格保留两位小数
 */
public class PriceFormatter {

    public static String format(double price) {
        // String.valueOf keeps the short decimal form, so 0.1 prints "0.10"; NaN or infinity
        // throws NumberFormatException here.
        return new DecimalFormat("0.00").format(new BigDecimal(String.valueOf(price)));
    }

    /**
     * 非数字时原样返回，空时返回"0.00"
     */
    public static String format(String price) {
        if (TextUtils.isEmpty(price)) {
            return "0.00";
        }
        try {
            // A blank string such as " " trims to empty, fails to parse, and comes back unchanged.
            return new DecimalFormat("0.00").format(new BigDecimal(price.trim()));
        } catch (NumberFormatException e) {
            return price;
        }
    }
}
