/*
 * One page of RepayRecord rows and its RepayPageInfo counters, filled by Gson. Money figures are
 * doubles and dates are long values, so rounding and date conversion are left to the code that
 * reads them; missing numeric keys read as zero.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 购买记录详情Model
 */
public class RepayPage {
    // 购买记录详情
    public static class RepayRecord {
        @SerializedName("orderId")
        public String orderId;// 标的id
        @SerializedName("loanInfoTitle")
        public String loanInfoTitle;
        @SerializedName("orderTitle")
        public String orderTitle;// 标的名
        @SerializedName("couponType")
        public String couponType;
        @SerializedName("couponTypeStr")
        public String couponTypeStr;// 项目类型
        @SerializedName("money")
        public double money;
        @SerializedName("createDate")
        public long createDate;
        /**
         * status is free text; no set of allowed values is enforced here.
         */
        @SerializedName("status")
        public String status;
        /**
         * matchedMoney is a separate double from money; the model keeps both and does not relate
         * them.
         */
        @SerializedName("matchedMoney")
        public double matchedMoney;
        @SerializedName("payStopDate")
        public long payStopDate;
        @SerializedName("stopDate")
        public long stopDate;
        @SerializedName("term")// 标的期限
        public int term;
        @SerializedName("yearRate")// 年化收益
        public double yearRate;
        @SerializedName("repayMethod")// 还款方式
        public String repayMethod;
    }

    public static class RepayPageInfo {

        @SerializedName("total")
        public int total;
        @SerializedName("pageIndex")
        public int pageIndex;
        @SerializedName("pageSize")
        public int pageSize;
    }

    @SerializedName("pageInfo")
    public RepayPageInfo pageInfo;

    /**
     * Null rather than empty when the list key is missing.
     */
    @SerializedName("list")
    public List<RepayRecord> list;
}
