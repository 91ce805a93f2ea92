package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 理财页标签：type 1 推荐，2 零钱，3 产品，5 北京存管，6 0元购
 */
public class FinancialTypeListModel {
    @SerializedName("type")
    public String type;

    @SerializedName("title")
    public String title;

    //角标
    @SerializedName("sign")
    public int sign;
}
