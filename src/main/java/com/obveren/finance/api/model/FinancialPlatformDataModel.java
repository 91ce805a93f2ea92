package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 平台数据
 */
public class FinancialPlatformDataModel {
    //累计投资
    @SerializedName("investMoney")
    public String investMoney; // the page splits its digits (String.valueOf of a double would read 1.2E9)

    //注册人数
    @SerializedName("totalPeople")
    public String totalPeople;
}
