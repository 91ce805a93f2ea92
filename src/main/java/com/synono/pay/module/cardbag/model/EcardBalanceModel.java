/*
 * Holds E card balance data under the same JSON keys and field types as AccountBalanceModel, so
 * one reply shape can fill either class.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * E卡余额分类
 */

public class EcardBalanceModel {


    @SerializedName("accountName")
    public String accountName;
    @SerializedName("userId")
    public String userId;
    @SerializedName("accountId")
    public String accountId;
    /**
     * Each amount is a double, and a key missing from the reply leaves it at 0.0.
     */
    @SerializedName("freezeAmount")
    public double freezeAmount;
    @SerializedName("createDate")
    public long createDate;
    @SerializedName("totalAmount")
    public double totalAmount;
    @SerializedName("phone")
    public String phone;
    @SerializedName("from")
    public String from;
    @SerializedName("usableBalance")
    public double usableBalance;
}
