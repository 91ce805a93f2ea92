/*
 * Decides from a remaining count that may arrive as a number or as text whether any investable
 * products remain.
 */
package com.obveren.taiheapp.utils;

/**
 * 列表接口返回的剩余可投标的数（RESIDUALCOUNT，数字或字符串）
 */
public class ResidualUtils {

    /**
     * 是否还有可投的标的（剩余数大于0）
     */
    public static boolean hasResidual(Object residualCount) {
        if (residualCount == null) {
            return false;
        }
        try {
            // String.valueOf covers both forms, so 3, "3" and " 2.0 " all return true, while "0"
            // or "abc" return false.
            return Double.parseDouble(String.valueOf(residualCount).trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
