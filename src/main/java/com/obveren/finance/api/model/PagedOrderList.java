/*
 * Gson binding for one page of order records: page position, page size, total count and the
 * entries, each field filled from the JSON key in its annotation.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PagedOrderList {

    /**
     * Filled from JSON key pageIndex; Gson matches the annotation string, so the field name can
     * change freely.
     */
    @SerializedName("pageIndex")
    public int pageNumber;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("total")
    public int total;
    @SerializedName("list")
    public List<OrderRecord> records;

    /**
     * Static, so Gson can build entries without an enclosing PagedOrderList.
     */
    public static class OrderRecord {

        @SerializedName("id")
        public String id;

        @SerializedName("createDate")
        public long createDate;

        @SerializedName("updateDate")
        public long updateDate;

        @SerializedName("remarks")
        public String remarks;

        @SerializedName("busiType")
        public String busiType;

        @SerializedName("itemType")
        public String itemType;

        @SerializedName("itemName")
        public String itemName;

        @SerializedName("amountIn")
        public double amountIn;

        @SerializedName("amountOut")
        public double amountOut;

        @SerializedName("txOrderNo")
        public String txOrderNo;

        @SerializedName("proId")
        public String proId;

        @SerializedName("proName")
        public String proName;
    }
}
