/*
 * Gson model that selects which open-account or recharge guide to show, with the coupon and reward
 * it offers. Every field is a string, so type arrives as "0", "1" or "2", not as a number.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 开户/充值引导：type 0 未开户，1 已开户未充值，2 已充值
 */
public class FinanceAuthenGuideModel {
    @SerializedName("type")
    public String type;

    //券名
    @SerializedName("couponName")
    public String couponName;

    //券类型
    @SerializedName("couponType")
    public String couponType;

    //金额
    @SerializedName("money")
    public String money;

    //T币
    @SerializedName("tb")
    public String tb;
}
