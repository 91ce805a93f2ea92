/*
 * Holds a refund's details under "info", including a deductAmount list whose amounts, like the
 * refund's own amount, are kept as text.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 退款
 */

public class RefundModel {


    @SerializedName("info")
    public InfoBean info;

    public static class InfoBean {

        /**
         * A String, so a caller must parse it before computing with it.
         */
        @SerializedName("amount")
        public String amount;
        @SerializedName("channelId")
        public String channelId;
        @SerializedName("date")
        public long date;
        @SerializedName("channelValue")
        public String channelValue;
        @SerializedName("tradeType")
        public String tradeType;
        @SerializedName("refundAddr")
        public String refundAddr;
        @SerializedName("serial")
        public String serial;
        @SerializedName("goodsName")
        public String goodsName;
        @SerializedName("billStatusValue")
        public String billStatusValue;
        @SerializedName("billStatus")
        public String billStatus;
        @SerializedName("tradeTypeValue")
        public String tradeTypeValue;
        /**
         * Null when the key is absent.
         */
        @SerializedName("deductAmount")
        public List<DeductAmountBean> deductAmount;

        /**
         * Each entry holds only a text amount and channelValue, with no channelId unlike
         * BillDetailsModel.
         */
        public static class DeductAmountBean {

            @SerializedName("amount")
            public String amount;
            @SerializedName("channelValue")
            public String channelValue;
        }
    }
}
