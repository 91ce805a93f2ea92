/*
 * Parses numbers and formats them with two decimals, returning zero instead of throwing on null or
 * malformed input; also rounds an amount down to a multiple of a step.
 */
package com.obveren.finance.utils;

import android.support.annotation.Nullable;

public class NumberFormats {

    /**
     * 安全处理字符串的数值格式，不用担心抛出异常，也无需try-catch
     *
     * @param src 无法转换，返回"0.00"
     * @return 保留2位小数
     */
    public static String formatSafe(@Nullable String src) {
        if (null == src || "".equals(src.trim()))
            return formatBoxedDouble(Double.valueOf(0));
        try {
            return formatBoxedDouble(Double.valueOf(Double.parseDouble(src)));
        } catch (Exception e) {
            return formatBoxedDouble(Double.valueOf(0));
        }
    }

    public static String formatInteger(@Nullable Integer interger) {
        return String.format("%1$2.2f", Double.valueOf(null == interger ? 0 : interger.intValue()));
    }

    public static String formatBoxedDouble(@Nullable Double src) {
        // Negative values clamp to 0, so formatSafe("-3") gives "0.00"; the pattern keeps two
        // decimals with a minimum width of 2.
        if (null == src || src.doubleValue() < 0) {
            src = Double.valueOf(0);
        }
        return String.format("%1$2.2f", src);
    }

    /**
     * 类似于parseDouble,但是不会有NumberFormat的Exception
     */
    public static double parseDoubleSafe(String src) {
        try {
            return Double.parseDouble(src);
        } catch (Exception e){
            return 0.0;
        }
    }

    public static double parseBoxedDouble(Double src) {
        // A null Double becomes the string "null", which fails to parse and yields 0.0.
        String tmp = src + "";
        return NumberFormats.parseDoubleSafe(tmp);
    }

    public static int parseIntSafe(String src) {
        // The cast truncates toward zero: "12.9" gives 12 and "-1.5" gives -1.
        return (int) parseDoubleSafe(src);
    }

    public static int truncateToInt(double src) {
        double tmp = src;
        return (int) NumberFormats.parseBoxedDouble(tmp);
    }

    public static float parseFloatSafe(String src) {
        try {
            return Float.parseFloat(src);
        } catch (Exception e){
            return 0.0f;
        }
    }

    public static String formatFloat(float src) {
        return String.format("%1$2.2f", src);
    }

    public static String formatString(String src) {
        return String.format("%1$2.2f", parseDoubleSafe(src));
    }

    /**
     * 金额必须调整到该步长的整数倍。
     *
     * @param moneyNumber : 金额。
     * @param stepNumber  : 步长。
     * @return 返回取整以后的金额。
     */
    public static double roundToStep(double moneyNumber, double stepNumber) {
        // Both values are scaled by 1000, and integer division drops the remainder: 1234.5 with a
        // step of 100 gives 1234500 / 100000 = 12, so 1200.0. The scaled values must fit in an
        // int, and a step that rounds to 0 throws ArithmeticException.
        int money = (int) (Math.round(moneyNumber * 1000D));
        int step = (int) (Math.round(stepNumber * 1000D));

        return money / step * stepNumber;
    }
}
