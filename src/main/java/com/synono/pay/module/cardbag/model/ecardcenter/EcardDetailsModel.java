/*
 * Represents one page of e-card trade records, with paging counters at the top level and the
 * records as a list of nested beans read by Gson.
 */
package com.synono.pay.module.cardbag.model.ecardcenter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EcardDetailsModel {

    @SerializedName("total")
    public int total;
    @SerializedName("totalPage")
    public int totalPage;
    @SerializedName("pageIndex")
    public int pageIndex;
    @SerializedName("pageSize")
    public int pageSize;
    /**
     * Stays null when the response has no list key, so callers must check it before iterating.
     */
    @SerializedName("list")
    public List<ListBean> list;

    /**
     * One trade record: tradeTime is a long and tradeAmount a double, while the status and both
     * type levels stay raw strings.
     */
    public static class ListBean {

        @SerializedName("ecardType")
        public String ecardType;
        @SerializedName("tradeNo")
        public String tradeNo;
        @SerializedName("remark")
        public String remark;
        @SerializedName("tradeTime")
        public long tradeTime;
        @SerializedName("tradeName")
        public String tradeName;
        @SerializedName("tradeAmount")
        public double tradeAmount;
        @SerializedName("tradeStatus")
        public String tradeStatus;
        @SerializedName("tradeSubType")
        public String tradeSubType;//二级交易类型
        @SerializedName("tradeType")
        public String tradeType;
        @SerializedName("tag")
        public String tag;
        @SerializedName("userId")
        public String userId;
    }
}
