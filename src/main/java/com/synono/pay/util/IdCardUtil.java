/*
 * Checks an 18-character ID number in three stages, format, birth date and weighted check
 * character, and returns a code saying which stage failed. The input is trimmed and upper-cased at
 * construction, so a final 'x' is accepted as 'X'.
 */
package com.synono.pay.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号校验(18位)
 */
public class IdCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private final String idCard;

    public IdCardUtil(String idCard) {
        this.idCard = idCard == null ? "" : idCard.trim().toUpperCase(Locale.getDefault());
    }

    /**
     * @return 0 正确；1 长度或格式错误；2 出生日期错误；3 校验码错误
     */
    public int isCorrect() {
        if (!idCard.matches("^\\d{17}[\\dX]$")) {
            return 1;
        }
        // Characters 7 to 14 hold the birth date as yyyyMMdd; strict parsing rejects values such
        // as 20230230, and dates in the future or before 1900 also return 2.
        String birthday = idCard.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            if (date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
                return 2;
            }
        } catch (ParseException e) {
            return 2;
        }
        int sum = 0;
        // Each of the first 17 digits is multiplied by its weight; the sum modulo 11 selects the
        // expected final character from CHECK_CODES, so a remainder of 2 requires 'X'.
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == idCard.charAt(17) ? 0 : 3;
    }
}
