/*
 * An ID card number counts as valid only when it is non-null and IdCardUtil's isCorrect returns 0.
 */
package com.synono.pay.util;

/**
 * 校验工具
 */
public class RegexUtil {
    public static boolean isRealIDCard(String idCard) {
        return idCard != null && new IdCardUtil(idCard).isCorrect() == 0;
    }

}
