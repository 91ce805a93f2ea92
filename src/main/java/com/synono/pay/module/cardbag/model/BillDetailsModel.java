/*
 * Holds the detail of one bill, with all values nested under the "info" key. It includes a list of
 * deductAmount entries, one per channel, each with its own channelId, amount and channelValue.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 单笔账单详情
 */

public class BillDetailsModel {


    /**
     * Null when the reply has no "info" key, so callers must check it before reading any field.
     */
    @SerializedName("info")
    public InfoBean info;

    public static class InfoBean {

        @SerializedName("billStatus")
        public String billStatus;
        @SerializedName("channelId")
        public String channelId;
        @SerializedName("amount")
        public double amount;
        @SerializedName("date")
        public long date;
        @SerializedName("receiveName")
        public String receiveName;
        @SerializedName("channelValue")
        public String channelValue;
        @SerializedName("tradeType")
        public String tradeType;
        @SerializedName("consumeAddr")
        public String consumeAddr;
        @SerializedName("serial")
        public String serial;
        @SerializedName("goodsName")
        public String goodsName;
        @SerializedName("billStatusValue")
        public String billStatusValue;
        @SerializedName("tradeTypeValue")
        public String tradeTypeValue;
        /**
         * Null rather than empty when the key is absent; an empty JSON array gives an empty list.
         */
        @SerializedName("deductAmount")
        public List<DeductAmountBean> deductAmount;

        /**
         * Each entry pairs a channelId and channelValue with a double amount, read independently
         * of the outer bill amount.
         */
        public static class DeductAmountBean {

            @SerializedName("channelId")
            public String channelId;
            @SerializedName("amount")
            public double amount;
            @SerializedName("channelValue")
            public String channelValue;
        }
    }
}
