/*
 * Read-only Gson model for a pay or withdraw response. Fields are set only when Gson reads the
 * upper-case keys, and are null if a key is missing.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 支付/提现的结果：支付方式，结果页地址，连连支付签名
 */
public class BankCardAuthenticModel {
    @SerializedName("PAYTYPE")
    private String payType;
    @SerializedName("URL")
    private String url;
    @SerializedName("SIGN")
    private String sign;

    public String getPayType() {
        return payType;
    }

    public String getUrl() {
        return url;
    }

    public String getSign() {
        return sign;
    }
}
