/*
 * Holds one parsed API reply: a status flag, an int code, a boolean business code, a message, a
 * redirect string and an optional payment block. Gson fills each field from the JSON key named in
 * its @SerializedName.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("status")
    public boolean status;
    @SerializedName("code")
    public int code;
    @SerializedName("biz_code")
    public boolean bizCode;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public PaymentData data;
    @SerializedName("redirect")
    public String redirect;

    public static class PaymentData {
        @SerializedName("payId")
        public String payId;
        @SerializedName("from")
        public String from;
        @SerializedName("appId")
        public String appId;
        @SerializedName("payment_id")
        public String paymentId;
    }
}
