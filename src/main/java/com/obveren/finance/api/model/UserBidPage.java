/*
 * One page of BidRecord rows plus BidPageInfo counters, bound by Gson.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取用户购买记录Model
 */
public class UserBidPage {
    public static class BidPageInfo {
        @SerializedName("pageIndex")
        public int pageIndex;

        @SerializedName("pageSize")
        public int pageSize;

        @SerializedName("total")
        public int total;
    }

    public static class BidRecord {
        /**
         * A long value, unlike the string dates in several sibling models.
         */
        @SerializedName("createDate")
        public long createDate;

        // 买入方式
        @SerializedName("bidMethod")
        public String bidMethod;

        // 买入金额
        @SerializedName("money")
        public double money;

        @SerializedName("userName")
        public String userName;
    }

    /**
     * pageInfo and list are null when their keys are absent; the counters inside default to zero.
     */
    @SerializedName("pageInfo")
    public BidPageInfo pageInfo;

    @SerializedName("list")
    public List<BidRecord> list;
}
