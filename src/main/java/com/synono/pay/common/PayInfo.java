/*
 * Holds payment settings in static fields shared across the process: order ids, app and WeChat app
 * ids, phone number, title, one string per payment channel, loan token and periods, a PayCallback
 * and the re-login class. Because every field is static, serializing an instance saves none of
 * them.
 */
package com.synono.pay.common;

import com.synono.pay.module.pay.pandora.PayCallback;

import java.io.Serializable;

/**
 * 全局配置
 */
public class PayInfo implements Serializable {

    /**
     * 订单号
     */
    public static String tradeId;
    /**
     * 订单id
     */
    public static String payId;

    public static String appId;
    public static String wxAppId;
    public static String phoneNo;
    public static String title;
    public static String aliPay;
    public static String weiXin;
    public static String eCard;
    public static String lianLian;
    public static String balance;
    public static String installment;
    public static String appKey;
    public static String loanToken;
    public static String loanPeriods;

    public static String from;

    public static PayCallback sPayCallback;
    /**
     * 红包是否要使用
     */
    public static boolean useEcard = false;
    /**
     * 未登录时,重新登录的类
     */
    public static Class reLogin;

    /**
     * Resets the per-payment values to null and useEcard to false. tradeId and reLogin are not
     * touched, so they keep their last values.
     */
    public static void clear() {
        payId = null;

        appId = null;

        from = null;

        wxAppId = null;
        phoneNo = null;
        title = null;
        sPayCallback = null;

        aliPay = null;
        weiXin = null;
        eCard = null;
        lianLian = null;
        balance = null;
        installment = null;

        appKey = null;
        loanToken = null;
        loanPeriods = null;

        useEcard = false;
    }
}
