/*
 * Gson fills one string field per payment channel from upper-case JSON keys. A key missing from
 * the response leaves its field null, and the values are kept as raw strings.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

public class SupportPaymentModeModel {

    @SerializedName("WEIXIN")
    public String weixin;
    @SerializedName("BALANCE")
    public String balance;
    @SerializedName("ALIPAY")
    public String alipay;
    @SerializedName("ECARD")
    public String ecard;
    @SerializedName("LIANLIAN")
    public String lianlian;
    @SerializedName("LOAN")
    public String loan;
}
