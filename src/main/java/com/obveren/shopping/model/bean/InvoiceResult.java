/*
 * Holds a result string and an int invoice id read from JSON.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class InvoiceResult {
    @SerializedName("result")
    public String result;
    @SerializedName("invoice_id")
    public int invoiceId;
}
