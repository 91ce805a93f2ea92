/*
 * Gson maps one installment option: a count, a FeeId, a delFlag and four money figures as doubles.
 * Keys must match case exactly, so FeeId needs its capital F, and missing numbers stay 0.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

public class StagingStrategyModle {
    @SerializedName(value = "delFlag")
    public boolean delFlag;
    @SerializedName(value = "number")
    public int number;
    @SerializedName(value = "FeeId")
    public String FeeId;
    @SerializedName(value = "sxFee")
    public double sxFee;
    @SerializedName(value = "yhMoney")
    public double yhMoney;
    @SerializedName(value = "fqMoney")
    public double fqMoney;
    @SerializedName(value = "interest")
    public double interest;
}
