package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 存管账户总览
 */
public class FinancialBjcgAccountSummaryModel {
    //总资产
    @SerializedName("totalAssets")
    public double totalAssets;

    //可用余额
    @SerializedName("balance")
    public double balance;

    //在投金额
    @SerializedName("investmentMoney")
    public double investmentMoney;

    //待收收益
    @SerializedName("dueInProfit")
    public double dueInProfit;

    //冻结金额
    @SerializedName("frozen")
    public double frozen;

    //累计收益
    @SerializedName("historicalProfit")
    public double historicalProfit;

    //累计投资
    @SerializedName("accumulatedInvestment")
    public double accumulatedInvestment;
}
