/*
 * One page of recharge and withdrawal records with its paging counters; the DETAIL array maps to
 * TransactionRecord items.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 交易（充值/提现）分页记录
 */
public class TransactionPageModel {
    //分页信息
    @SerializedName("TOTALRECORD")
    public int totalRecord;
    /**
     * TOTALPAGE is read into totalPages, which is plural, unlike the same field in the other page
     * models.
     */
    @SerializedName("TOTALPAGE")
    public int totalPages;
    @SerializedName("CURRENTPAGE")
    public int currentPage;
    @SerializedName("CURRENTRECORD")
    public int currentRecord;
    //每页信息
    @SerializedName("DETAIL")
    public List<TransactionRecord> list;
}
