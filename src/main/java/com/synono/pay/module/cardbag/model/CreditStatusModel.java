/*
 * Holds a credit check reply: a text status, a reason and a double creditAmount.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * 查询是否授信以及授信额度
 *
 */

public class CreditStatusModel {

    @SerializedName("reason")
    public String reason;
    @SerializedName("creditAmount")
    public double creditAmount;
    @SerializedName("status")
    public String status;
}
