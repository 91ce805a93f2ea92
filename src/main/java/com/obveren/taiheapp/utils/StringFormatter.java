/*
 * Formats amounts by truncating them to two decimals and trimming zeros, and turns a number of
 * seconds into an hours, minutes and seconds countdown.
 */
package com.obveren.taiheapp.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * 列表上的金额和倒计时文字
 */
public class StringFormatter {

    /**
     * 金额最多保留两位小数（舍去），去掉末尾的0，如 "12.50" -> "12.5"，"3.0" -> "3"
     */
    public static String formatAmount(String amount) {
        try {
            // For example, "12.349" becomes "12.34" by truncation, not "12.35", and "100" stays
            // "100" instead of "1E+2" because of toPlainString; null or unparsable input comes
            // back unchanged.
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return amount;
        }
    }

    /**
     * 倒计时：秒数 -> "HH:mm:ss"
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // For example, 3725 s gives "01:02:05"; hours do not wrap at 24, so 90000 s gives
        // "25:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
