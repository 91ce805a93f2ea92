/*
 * Gson reads one record of five fields; the int and double fields stay zero when their keys are
 * missing from the JSON.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 返利信息Model
 */
public class CashbackRate {
    @SerializedName("returbTb")// 奖励天数
    public int returbTb;
    @SerializedName("couponType")
    public String couponType;
    @SerializedName("cashbackAmount")// 应返还多少本金
    public double cashbackAmount;
    @SerializedName("rateValue")// 返利利率值
    public double rateValue;
    @SerializedName("rateDay")
    public int rateDay;
}
