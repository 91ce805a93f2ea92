/*
 * One page of LoanItem rows plus paging counters in pageInfo, filled by Gson. Item keys mix
 * upper-case and camelCase names, so each annotation must match the payload exactly.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 贷款详情Model
 */
public class LoanPage {
    public static class LoanItem {
        @SerializedName("id")
        public String id;// 标的号

        /**
         * Bound to ITEMAMOUNT; the field name differs from the key, so only the annotation ties
         * them together.
         */
        @SerializedName("ITEMAMOUNT")// 标的总额
        public String itemAmountDe;

        @SerializedName("ITEMSTOPDATE")// 标的到期日
        public String itemStopDate;

        @SerializedName("ITEMURL")// 标的地址
        public String itemUrl;

        @SerializedName("loanShare")// 标的份额
        public String loanShare;

        @SerializedName("loanTitle")// 标的名
        public String loanTitle;

        /**
         * A long value, while itemStopDate from ITEMSTOPDATE is a String.
         */
        @SerializedName("stopDate")// 标的到期日
        public long stopDate;
    }

    public static class LoanPageInfo {
        @SerializedName("pageIndex")
        public int pageIndex;

        @SerializedName("pageSize")
        public int pageSize;

        @SerializedName("total")
        public int total;
    }

    @SerializedName("pageInfo")
    public LoanPageInfo pageInfo;

    @SerializedName("list")
    public List<LoanItem> list;
}
