/*
 * Read-only Gson model of one e-withdrawal record. Money, time and status are kept as strings, and
 * none of them is parsed here.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * e取交易记录
 */
public class InvestEqHistoryItemModel {
    @SerializedName("REMARKS")
    private String remarks;
    @SerializedName("TIME")
    private String time;
    @SerializedName("MONEY")
    private String money;
    @SerializedName("STATUS")
    private String status;

    public String getRemarks() {
        return remarks;
    }

    public String getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }
}
