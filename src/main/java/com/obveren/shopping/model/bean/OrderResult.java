/*
 * Holds a single order id string read from the orderId key.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class OrderResult {
    @SerializedName("orderId")
    public String orderId;
}
