/*
 * Holds an E card payment outcome: a boolean result, a double restAmount and a text balancePay.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * 获取e卡支付结果
 */

public class EcardPayResultModel {

    @SerializedName("balancePay")
    public String balancePay;
    @SerializedName("result")
    public boolean result;
    @SerializedName("restAmount")
    public double restAmount;
}
