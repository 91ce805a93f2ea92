/*
 * Process-wide static holder for one status string; it stays empty until setStatus stores another
 * value, null included.
 */
package com.obveren.shopping.common;

/**
 * 记住选择身份证时商品要求的认证状态，页面无参数重建时沿用
 */
public class IdCardStatusStore {
    private static String status = "";

    public static void setStatus(String status) {
        IdCardStatusStore.status = status;
    }

    public static String getStatus() {
        return status;
    }
}
