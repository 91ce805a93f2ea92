/*
 * Holds an order payment reply. The bill number, description, from/to account and user ids and
 * create/update dates are each grouped in a small nested object. It also holds an amount, phone,
 * bill status, transfer type and a table of supported pay channels.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * 订单支付
 */

public class OrderPayModel {

    /**
     * Each nested object is null when its key is absent, so check it before reading its fields.
     */
    @SerializedName("number")
    public NumberBean number;
    @SerializedName("desc")
    public DescBean desc;
    /**
     * AccountIdBean and UserIdBean each hold a "to" and a "from" String.
     */
    @SerializedName("accountId")
    public AccountIdBean accountId;
    @SerializedName("userId")
    public UserIdBean userId;
    @SerializedName("amount")
    public double amount;
    @SerializedName("phone")
    public String phone;
    /**
     * Both dates are longs read from the "update" and "create" keys.
     */
    @SerializedName("date")
    public DateBean date;
    @SerializedName("billStatus")
    public String billStatus;
    /**
     * Null when "supportPay" is missing.
     */
    @SerializedName("supportPay")
    public SupportPayBean supportPay;
    @SerializedName("transferType")
    public String transferType;

    public static class NumberBean {

        @SerializedName("business")
        public String business;
        @SerializedName("billId")
        public String billId;
    }

    public static class DescBean {

        @SerializedName("desc")
        public String desc;
        @SerializedName("payLoad")
        public String payLoad;
    }

    public static class AccountIdBean {

        @SerializedName("to")
        public String to;
        @SerializedName("from")
        public String from;
    }

    public static class UserIdBean {

        @SerializedName("to")
        public String to;
        @SerializedName("from")
        public String from;
    }

    public static class DateBean {

        @SerializedName("update")
        public long update;
        @SerializedName("create")
        public long create;
    }

    /**
     * One int per channel, keyed by upper-case JSON names; a channel absent from the reply reads
     * as 0.
     */
    public static class SupportPayBean {

        @SerializedName("WEIXIN")
        public int WEIXIN;
        @SerializedName("ALIPAY")
        public int ALIPAY;
        @SerializedName("LIANLIAN")
        public int LIANLIAN;
        @SerializedName("ECARD_ACTIVITY")
        public int ECARD_ACTIVITY;
        @SerializedName("ECARD")
        public int ECARD;
    }
}
