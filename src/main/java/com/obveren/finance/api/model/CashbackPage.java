/*
 * Gson target for one paged response: pageInfo carries the paging counters and record holds the
 * rows, each a CashbackRecord. Most amount and rate fields are doubles, but receivedInterest and
 * receivedAmount come as strings, and the date-like fields are split between long values and the
 * string billDate, so the two kinds need different handling. Primitive fields stay zero when their
 * key is absent, which reads the same as a real zero.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 回款详情Model
 */
public class CashbackPage {
    // 回款（待回款）详情
    public static class CashbackRecord {
        /**
         * receivedInterest is a String although money, rateAmount and cashbackAmount are doubles,
         * so it must be parsed before any arithmetic.
         */
        @SerializedName("receivedInterest")
        public String receivedInterest;
        @SerializedName("money")
        public double money;
        @SerializedName("couponTypeStr")
        public String couponTypeStr;
        @SerializedName("repayMethod")// 还款方式
        public String repayMethod;
        @SerializedName("countNum")
        public int countNum;
        @SerializedName("orderId")
        public String orderId;
        @SerializedName("rateAmount")
        public double rateAmount;
        @SerializedName("cashbackAmount")
        public double cashbackAmount;
        @SerializedName("yearRate")
        public double yearRate;
        @SerializedName("valueDate")
        public long valueDate;
        @SerializedName("rateValue")
        public double rateValue;
        /**
         * The JSON key is pooId exactly as written; changing the annotation value would stop Gson
         * filling this field.
         */
        @SerializedName("pooId")
        public String pooId;
        @SerializedName("couponType")
        public String couponType;
        @SerializedName("countTotal")
        public int countTotal;
        @SerializedName("nextRepayAmount")// 下次回款金额
        public double nextRepayAmount;
        @SerializedName("repayDate")// 还款到期时间
        public long repayDate;
        @SerializedName("term")
        public int term;

        @SerializedName("orderTitle")
        public String orderTitle;
        @SerializedName("poolTitle")
        public String poolTitle;
        @SerializedName("stopDate")
        public long stopDate;
        @SerializedName("detailUrl")
        public String detailUrl;// 还款明细页面url
        @SerializedName("clearDate")
        public long clearDate;
        @SerializedName("billDate")// 起息时间
        public String billDate;
        @SerializedName("receivedAmount")// 已回款金额
        public String receivedAmount;
    }

    public static class CashbackPageInfo {
        @SerializedName("pageIndex")
        public int pageIndex;

        @SerializedName("pageSize")
        public int pageSize;

        @SerializedName("total")
        public int total;
    }

    @SerializedName("pageInfo")
    public CashbackPageInfo pageInfo;

    /**
     * Left null, not empty, when the payload has no record key.
     */
    @SerializedName("record")
    public List<CashbackRecord> record;
}
