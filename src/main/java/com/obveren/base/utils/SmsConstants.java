/*
 * Holds the shared message-type string for pay-password recovery SMS.
 */
package com.obveren.base.utils;

public class SmsConstants {
    /**
     * 找回支付密码短信的 MESSAGETYPE
     */
    public static final String messageType = "findPayPassword";
}
