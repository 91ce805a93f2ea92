/*
 * Holds two doubles from a freeze reply, amount and tokenInAmount.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * 冻结E卡
 */

public class EcardFronzenModel {


    @SerializedName("tokenInAmount")
    public double tokenInAmount;
    @SerializedName("amount")
    public double amount;
}
