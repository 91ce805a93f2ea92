/*
 * Request body that Gson writes as JSON under the annotated keys, with PaymentParams nested as an
 * object under params.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class PaymentRequest {

    /**
     * A non-static inner class, so code creates it through an enclosing request, as request.new
     * PaymentParams().
     */
    public class PaymentParams {

        @SerializedName("trcOrderId")
        public String tenderOrderId;

        @SerializedName("trcUserId")
        public int trcUserId;

        @SerializedName("trcRemoteId")
        public String reTenderOrderId;
    }

    @SerializedName("params")
    public PaymentParams params;

    @SerializedName("payId")
    public String payId;

    @SerializedName("from")
    public String from;

    @SerializedName("appId")
    public String appId;

    @SerializedName("loanPeriods")
    public String loanPeriods;

    @SerializedName("payment_id")
    public String paymentId;
}
