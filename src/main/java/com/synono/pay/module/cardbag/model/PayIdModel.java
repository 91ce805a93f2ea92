/*
 * Holds a payment id as one String.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * 获取支付id，支付方式接口
 */

public class PayIdModel {


    @SerializedName("payId")
    public String payId;
}
