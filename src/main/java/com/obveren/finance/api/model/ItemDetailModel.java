/*
 * Gson target for the details of one lending item; every value, amounts and rates included, is
 * kept as a String exactly as sent.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 出借项目信息
 */
public class ItemDetailModel {
    /**
     * Comes paired with annualRevenueAddStr, which is read from a separate key; this class does
     * not derive one from the other.
     */
    @SerializedName("ANNUALREVENUEADD")
    public String annualRevenueAdd;
    @SerializedName("ANNUALREVENUEADDSTR")
    public String annualRevenueAddStr;
    //预期年化收益
    @SerializedName("ANNUALREVENUE")
    public String annualRevenue;
    //项目id
    @SerializedName("ITEMID")
    public String itemId;
    //介绍
    @SerializedName("DESCRIPTION")
    public String description;
    //项目状态
    @SerializedName("ITEMSTATUS")
    public String itemStatus;
    //项目名称
    @SerializedName("ITEMNAME")
    public String itemName;
    //剩余金额
    @SerializedName("RESIDUALAMOUNT")
    public String residualAmount;
    @SerializedName("RESIDUALCOUNT")
    public String residualCount;
}
