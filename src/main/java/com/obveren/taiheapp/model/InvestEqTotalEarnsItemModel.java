/*
 * Read-only Gson model using the same REMARKS, TIME and MONEY keys as the trade record item but
 * with no status field. All values are unparsed strings.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * e取收益记录
 */
public class InvestEqTotalEarnsItemModel {
    @SerializedName("REMARKS")
    private String remarks;
    @SerializedName("TIME")
    private String time;
    @SerializedName("MONEY")
    private String money;

    public String getRemarks() {
        return remarks;
    }

    public String getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }
}
