/*
 * Holds one page of the claim list response, with Gson mapping the upper-case JSON keys onto Java
 * fields; the paging counters and the two amount totals sit beside the item list.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

//获取债权列表Model
public class FinancialListModel {
    /**
     * Starts as an empty ArrayList, so an instance built with the default constructor has a
     * non-null list before any data is set.
     */
    @SerializedName("DETAIL")
    public List<MyFinancialListItemModel> detail = new ArrayList<MyFinancialListItemModel>();
    @SerializedName("TOTALRECORD")
    public int totalRecord;
    @SerializedName("CURRENTRECORD")
    public int currentRecord;
    @SerializedName("TOTALPAGE")
    public int totalPage;
    @SerializedName("CURRENTPAGE")
    public int currentPage;
    @SerializedName("TOTALFRZAMOUNT")
    public double totalFrozenAmount;
    @SerializedName("TOTALAMOUNT")
    public double totalAmount;
}
