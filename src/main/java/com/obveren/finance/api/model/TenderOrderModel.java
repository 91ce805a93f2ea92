/*
 * Holds only the orderId String from an order reply, null if absent.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 下单结果
 */
public class TenderOrderModel {
    @SerializedName("orderId")
    public String orderId;
}
