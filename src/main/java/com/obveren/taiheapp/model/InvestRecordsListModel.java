/*
 * One page of investment records. The paging counters are 0 when missing, and detail is null, not
 * empty, when DETAIL is missing.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 标的投资记录列表
 */
public class InvestRecordsListModel {
    @SerializedName("TOTALPAGE")
    private int totalPage;
    @SerializedName("CURRENTPAGE")
    private int currentPage;
    @SerializedName("DETAIL")
    private List<InvestRecordsItemModel> detail;

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<InvestRecordsItemModel> getDetail() {
        return detail;
    }
}
