/*
 * Gson target for a page of lending records: four paging counters plus the OUTLIST array, each
 * element of which is a LoanInfoItemModel.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 出借/理财列表model
 */
public class LoanInfoListModel {

    @SerializedName("TOTALRECORD")
    public int totalRecord;
    @SerializedName("CURRENTPAGE")
    public int currentPage;
    @SerializedName("CURRENTRECORD")
    public int currentRecord;
    @SerializedName("TOTALPAGE")
    public int totalPage;

    @SerializedName("OUTLIST")
    public List<LoanInfoItemModel> outList;
}
