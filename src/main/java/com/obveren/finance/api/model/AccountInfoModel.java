package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 资产信息（method: getAssetInformation）
 */
public class AccountInfoModel {
    //资产总额
    @SerializedName("TOTALAMOUNT")
    public Double totalAmount;

    //可用余额
    @SerializedName("BALANCE")
    public Double balance;

    //在投金额
    @SerializedName("INVESTINGAMOUNT")
    public Double investingAmount;

    //待收收益
    @SerializedName("INTEREST")
    public Double interest;

    //权益持有
    @SerializedName("EQUAMOUNT")
    public String equAmount;

    //冻结金额
    @SerializedName("FREEZEAMOUNT")
    public String freezeAmount;

    //账户资产
    @SerializedName("ACCOUNTAMOUNT")
    public double accountAmount;

    //可用金额
    @SerializedName("AVAILABLEAMOUNT")
    public double availableAmount;

    //权益资产
    @SerializedName("EQUIVALENTAMOUNT")
    public float equivalentAmount;
}
