/*
 * Read-only Gson model of one investment in a product: who invested, when and how much. Each value
 * is a string read from an upper-case key.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 标的投资记录
 */
public class InvestRecordsItemModel {
    @SerializedName("USERNAME")
    private String userName;
    @SerializedName("PAYTIME")
    private String payTime;
    @SerializedName("INVESTMONEY")
    private String investMoney;

    public String getUserName() {
        return userName;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getInvestMoney() {
        return investMoney;
    }
}
