/*
 * One page of records. totalPage and currentPage come from the server and are 0 when missing, and
 * itemList is null, not empty, when DETAIL is missing.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * e取交易记录列表
 */
public class InvestEqHistoryListModel {
    @SerializedName("TOTALPAGE")
    private int totalPage;
    @SerializedName("CURRENTPAGE")
    private int currentPage;
    @SerializedName("DETAIL")
    private List<InvestEqHistoryItemModel> itemList;

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<InvestEqHistoryItemModel> getItemList() {
        return itemList;
    }
}
