/*
 * Six doubles, one per distribution key; Gson leaves a missing key at 0, which reads the same as a
 * reported zero.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 投资分布
 */
public class FinancialInvestDisModel {
    @SerializedName("typeNewBee")
    public double typeNewBee;

    @SerializedName("typeIc")
    public double typeIc;

    @SerializedName("typeUx")
    public double typeUx;

    @SerializedName("typeLz")
    public double typeLz;

    @SerializedName("typeEq")
    public double typeEq;

    @SerializedName("typeLx")
    public double typeLx;
}
