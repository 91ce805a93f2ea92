/*
 * Payment reply read by Gson; payment stays null when that key is absent.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class PaymentResponse {

    public class PaymentInfo {
        @SerializedName("status")
        public String status;

        @SerializedName("payment_id")
        public String paymentId;
    }

    @SerializedName("payment")
    public PaymentInfo payment;


}
