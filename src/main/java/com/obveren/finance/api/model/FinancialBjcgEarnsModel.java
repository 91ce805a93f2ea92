package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 存管收益
 */
public class FinancialBjcgEarnsModel {
    //日期
    @SerializedName("date")
    public String date;

    //月份（时间戳）
    @SerializedName("month")
    public String month;

    //收益
    @SerializedName("earnings")
    public String earnings;

    //利息收益
    @SerializedName("interestProfit")
    public double interestProfit;

    //出借金额
    @SerializedName("lendAmount")
    public double lendAmount;

    //出借笔数
    @SerializedName("lendCount")
    public String lendCount;
}
