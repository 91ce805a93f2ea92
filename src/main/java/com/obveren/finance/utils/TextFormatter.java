/*
 * Formats amounts, second counts and compact date strings for display.
 */
package com.obveren.finance.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 统一处理格式化问题
 */
public class TextFormatter {

    public static String format2Decimals(String amount) {
        if (amount == null) {
            return "0.00";
        }
        try {
            double value = Double.valueOf(amount);
            DecimalFormat format = new DecimalFormat();
            // FLOOR rounds toward negative infinity: "1.239" gives "1.23" and "-1.231" gives
            // "-1.24". Unparsable input falls through to null, unlike null input, which gives
            // "0.00".
            format.setRoundingMode(RoundingMode.FLOOR);
            format.applyPattern("0.00");
            return format.format(value);
        } catch (NumberFormatException ignored) {
        }
        return null;
    }

    public static String formatDuration(long second) {
        // 3725 seconds splits into 1 h, 2 min and 5 s and prints 01:02:05; hours above 99 print
        // all their digits.
        long hour = second / 3600;
        long minute = second % 3600 / 60;
        long seconds = second % 3600 % 60;


        StringBuffer sb = new StringBuffer();
        sb.append(padTwoDigits(hour)).append(":").append(padTwoDigits(minute)).append(":").append(padTwoDigits(seconds));
        return sb.toString();
    }

    public static String padTwoDigits(long num) {
        if (num < 10) {
            return "0" + num;
        }
        return "" + num;
    }

    public static String formatDateString(String dateStr) {
        if (dateStr == null) {
            return "";
        }
        // Expects at least six characters, with the year in characters 0 to 3, the month in 4 and
        // 5, and the day after that; shorter input throws StringIndexOutOfBoundsException.
        return dateStr.substring(0, 4) + "年" + dateStr.substring(4, 6) + "月" + dateStr.substring(6)+"日";
    }
}
