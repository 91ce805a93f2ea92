/*
 * Gson fills a DETAIL list of RichCoinRecord plus four int paging counters, which read as zero
 * when their keys are missing.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 兑换记录Model
 */
public class RichCoinRecordPage {

    @SerializedName("DETAIL")
    public List<RichCoinRecord> detail;
    @SerializedName("CURRENTRECORD")
    public int currentRecord;
    @SerializedName("TOTALRECORD")
    public int totalRecord;
    @SerializedName("CURRENTPAGE")
    public int currentPage;
    @SerializedName("TOTALPAGE")
    public int totalPage;

}
