/*
 * Holds an E card total as one double, 0.0 when the key is absent.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * E卡余额查询
 */

public class EcardAmountModel {

    @SerializedName("totalAmount")
    public double totalAmount;
}
