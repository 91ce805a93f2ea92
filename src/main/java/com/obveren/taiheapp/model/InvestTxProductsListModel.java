/*
 * One page of a bundled product's parts. The paging counters are 0 when missing, and detail is
 * null, not empty, when DETAIL is missing.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 组合标的的构成列表
 */
public class InvestTxProductsListModel {
    @SerializedName("TOTALPAGE")
    private int totalPage;
    @SerializedName("CURRENTPAGE")
    private int currentPage;
    @SerializedName("DETAIL")
    private List<InvestTxProductsItemModel> detail;

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<InvestTxProductsItemModel> getDetail() {
        return detail;
    }
}
