package com.obveren.base.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obveren.core.util.Logger;

import java.text.DecimalFormat;

public class MoneyUtils {

    public static String format(@Nullable String s) {
        String trimmed = null;
        // Null, blank and unparseable text all give format(0d), i.e. "0.00". " 12.5 " parses to
        // "12.50" because parseDouble trims whitespace, and "-3" is clamped to "0.00".
        if (s == null || "".equals(s.trim())) {
            trimmed = format(0d);
            return trimmed;
        }

        try {
            trimmed = format(Double.valueOf(Double.parseDouble(s)));
        } catch (Exception e) {
            trimmed = format(0d);
        }
        return trimmed;
    }

    public static String formatInteger(@Nullable Integer input) {
        // Negative values are not clamped here, unlike in format(Double): -5 gives "-5.00".
        return String.format("%1$2.2f", input == null ? 0d : input.doubleValue());
    }

    public static String format(@Nullable Double input) {

        if (input == null || input.doubleValue() < 0d) {
            input = Double.valueOf(0d);
        }
        return String.format("%1$2.2f", input.doubleValue());
    }

    /**
     * Pads or cuts the digits of the Double's string form without rounding: 7.0 gives "7.00", 12.5
     * gives "12.50", and 2.999 gives "2.99".
     */
    public static String formatDecimal(@Nullable Double input) {
        String trimmed = "" + input;
        try {
            if (trimmed.contains(".")) {
                String[] arr = trimmed.split("\\.");
                if (TextUtils.isEmpty(arr[1])) {
                    //算都多一个点后面补零
                    trimmed = input + ".00";
                } else if (arr[1].length() == 1) {
                    trimmed = arr[0] + "." + arr[1] + "0";
                } else if (arr[1].length() > 2) {
                    trimmed = arr[0] + "." + arr[1].substring(0, 2);
                }

            } else {
                trimmed = input + ".00";
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return trimmed;
    }

    public static double roundAmount(double input) {
        double result = 0;
        try {
            // Rounds to five decimals with DecimalFormat's default half-even mode, then parses the
            // result back; 1.234567 becomes 1.23457.
            String temp = new DecimalFormat("0.00000").format(input);
            result = toDouble(temp);
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }

    public static double toDouble(String input) {

        try {
            double value = Double.parseDouble(input);

            return value;
        } catch (Exception ex) {
            return 0.0d;
        }
    }

    public static double toDouble(@Nullable Double input) {

        try {
            // A null input becomes the string "null", which fails to parse and returns 0.0.
            String temp = "" + input;
            double value = Double.parseDouble(temp);

            return value;
        } catch (Exception ex) {
            return 0.0d;
        }
    }

    /**
     * 为了不给非数字的内容计算出错并对用户呈现这个错误，这是个能抗住大多数错误不报错的计算器，非数字的字符串会算成0
     *
     */
    public static int toInt(String input) {

        // The cast truncates toward zero: "3.9" gives 3, "-3.9" gives -3, and "abc" gives 0.
        return (int) toDouble(input);
    }

    public static int toInt(double input) {
        return (int) toDouble(input);
    }


    /**
     * 为了不给非数字的内容计算出错并对用户呈现这个错误，这是个能抗住大多数错误不报错的计算器，非数字的字符串会算成0
     *
     */
    public static float toFloat(String input) {

        try {
            float value = Float.parseFloat(input);

            return value;
        } catch (Exception ex) {
            return 0.0f;
        }
    }

    public static String format(float input) {
        return String.format("%1$2.2f", input);
    }

    public static String formatRate(String input) {
        return String.format("%1$2.2f", toDouble(input));
    }

    public static double roundToStep(double foo, double bar) {
        int factor = 1000;
        // Counts whole steps in thousandths, with integer division dropping the remainder, then
        // multiplies back. For example, foo 2.37 and bar 0.5 give 2370 / 500 = 4 steps, and 4 *
        // 0.5 = 2.0. A bar below 0.0005 rounds to 0, and the division then throws
        // ArithmeticException.
        return ((int) Math.round(foo * factor)
                / (int) Math.round(factor * bar) * bar);
    }
}
