/*
 * Turns an epoch-millisecond timestamp into a yyyy-MM-dd string, using the device's default time
 * zone and locale.
 */
package cn.velrara.velrara.installment.datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class AmountFormatter {

    /**
     * @param millis 毫秒时间
     * @return yyyy-MM-dd
     */
    public static String formatDate(long millis) {
        // A fresh SimpleDateFormat on each call means no formatter instance is shared between
        // callers.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
