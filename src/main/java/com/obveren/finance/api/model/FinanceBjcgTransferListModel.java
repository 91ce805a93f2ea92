/*
 * Gson model of one page of the deposit-account transfer list: pageInfo holds the page number and
 * total count, and record holds the rows. Only DetailBean is Serializable, so a single row can go
 * into a Bundle as Serializable but the whole page cannot.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * 存管债权转让列表
 */
public class FinanceBjcgTransferListModel {
    /**
     * Null when the response has no pageInfo object.
     */
    @SerializedName("pageInfo")
    public PageInfo pageInfo;

    @SerializedName("record")
    public List<DetailBean> record;

    public static class PageInfo {
        @SerializedName("pageNum")
        public int pageNum;

        @SerializedName("totalCount")
        public int totalCount;
    }

    /**
     * One transfer row. Codes such as status and cancel are strings and are null when missing.
     * Numeric fields such as transferShare or transferFee read as 0 when absent, which looks the
     * same as a real zero.
     */
    public static class DetailBean implements Serializable {
        @SerializedName("orderId")
        public String orderId;

        @SerializedName("orderName")
        public String orderName;

        //0 可转让，1、2 转让中，3 已转让
        @SerializedName("status")
        public String status;

        //0 可撤销
        @SerializedName("cancel")
        public String cancel;

        @SerializedName("repayMethod")
        public String repayMethod;

        //期限（天）
        @SerializedName("term")
        public String term;

        //年利率
        @SerializedName("yearRate")
        public String yearRate;

        //起息日
        @SerializedName("valueDate")
        public long valueDate;

        //到期日
        @SerializedName("stopDate")
        public long stopDate;

        //转让日
        @SerializedName("transferDate")
        public long transferDate;

        //转让截止日
        @SerializedName("transferStopDate")
        public long transferStopDate;

        //可转份数
        @SerializedName("transferShare")
        public int transferShare;

        //持有天数
        @SerializedName("holdDays")
        public int holdDays;

        //转让金额
        @SerializedName("transferMoney")
        public double transferMoney;

        //加息收益
        @SerializedName("couponInterest")
        public double couponInterest;

        //转让手续费
        @SerializedName("transferFee")
        public double transferFee;

        //手续费率
        @SerializedName("transferFeeRate")
        public double transferFeeRate;

        //协议链接
        @SerializedName("txUrl")
        public String txUrl;
    }
}
