/*
 * Holds one page of a bill list: a total count, a pageIndex and the bills in "info". Each bill
 * repeats its own userId, channel, status and trade-type codes, together with their display
 * values.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 账单列表
 *
 */

public class BillModel {


    /**
     * Both are ints read as given; nothing here relates total to the size of info or checks
     * pageIndex.
     */
    @SerializedName("total")
    public int total;
    @SerializedName("pageIndex")
    public int pageIndex;
    /**
     * Null when "info" is absent, so a caller should test for null before iterating.
     */
    @SerializedName("info")
    public List<InfoBean> info;

    /**
     * One bill row; amount is a double and createDate a long, while every other field is held as
     * text.
     */
    public static class InfoBean {

        @SerializedName("amount")
        public double amount;
        @SerializedName("channelId")
        public String channelId;
        @SerializedName("createDate")
        public long createDate;
        @SerializedName("goodsName")
        public String goodsName;
        @SerializedName("channelValue")
        public String channelValue;
        @SerializedName("bankCardNo")
        public String bankCardNo;
        @SerializedName("description")
        public String description;
        @SerializedName("userId")
        public String userId;
        @SerializedName("billStatus")
        public String billStatus;
        @SerializedName("tradeType")
        public String tradeType;
        @SerializedName("serial")
        public String serial;
        @SerializedName("tradeTypeValue")
        public String tradeTypeValue;
        /**
         * Kept as a String, so callers compare text, not a boolean, when reading this flag.
         */
        @SerializedName("isMaxPay")
        public String isMaxPay;
        @SerializedName("bankName")
        public String bankName;
        @SerializedName("appName")
        public String appName;
        @SerializedName("billStatusValue")
        public String billStatusValue;

    }
}
