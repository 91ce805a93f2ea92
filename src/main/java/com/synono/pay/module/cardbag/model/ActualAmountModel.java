/*
 * Holds a reply carrying a payId, a double restAmount and a desc text, each read from its own JSON
 * key.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * 验证实付金额与消费密码
 */

public class ActualAmountModel {

    @SerializedName("payId")
    public String payId;
    @SerializedName("restAmount")
    public double restAmount;
    @SerializedName("desc")
    public String desc;
}
