package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 存管账户余额
 */
public class BalanceModel {
    //金额
    @SerializedName("amount")
    public double amount;
}
