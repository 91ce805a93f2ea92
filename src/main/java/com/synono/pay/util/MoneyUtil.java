/*
 * Converts money values between strings, doubles and ints, falling back to zero on null or
 * unparsable input, and checks amounts against a step size.
 */
package com.synono.pay.util;

import android.support.annotation.Nullable;

import java.text.DecimalFormat;

/**
 * 金钱转换工具类
 */

public class MoneyUtil {
    private static DecimalFormat decimalFormat = new DecimalFormat("#.00");

    public static String getDefStr(@Nullable String money) {
        String result = "";
        // Blank, null, unparsable and negative input all format as "0.00", negatives through the
        // clamping in the Double overload.
        if (money == null || "".equals(money.trim())) {
            result = getDefStr(0d);
        } else {
            try {
                result = getDefStr(Double.parseDouble(money));
            } catch (Exception e) {
                result = getDefStr(0d);
            }
        }
        return result;
    }

    public static String getDefStr(@Nullable Integer money) {return String.format("%1$2.2f", money == null ? 0d : (double) money);}
    public static String getDefStr(@Nullable Double money) {return String.format("%1$2.2f", money == null || money < 0 ? 0 : money);}

    public static double getDouble(String money) {
        double result = 0;
        try {
            // A null string throws here and is caught, so it also yields 0.
            result = Double.parseDouble(money);
        } catch (Exception e) {

        }
        return result;
    }

    public static double getDouble(Double money) {
        return getDouble(money + "");
    }

    public static int getInt(String money) {
        return (int) getDouble(money);
    }

    public static int getInt(double money) {
        return (int) getDouble(Double.valueOf(money));
    }

    /**
     * 将源转到比例小数位后转成整数
     */
    public static double getModResult(double src, double mod) {
        // Both values are scaled to thousandths and integer division truncates to whole steps: src
        // 12.345 with mod 0.5 gives 12345 / 500 = 24, then 24 * 500 / 1000 = 12.0; a mod under
        // 0.0005 rounds to step 0 and yields 0.
        long step = Math.round(mod * 1000d);
        double result = step == 0 ? 0 : Math.round(src * 1000) / step * step / 1000d;
        return result;
    }

    public static boolean isCompleteMod(double src, double mod) {
        return getModResult(src, mod) == src;
    }
}
