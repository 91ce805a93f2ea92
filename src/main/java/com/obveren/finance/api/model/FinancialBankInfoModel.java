/*
 * Gson fills each public String from the JSON key named in its annotation; a key the reply lacks
 * leaves that field null, so check before use.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 按卡号识别的银行卡信息
 */
public class FinancialBankInfoModel {
    //卡号
    @SerializedName("cardno")
    public String cardno;

    @SerializedName("bankCode")
    public String bankCode;

    @SerializedName("bankName")
    public String bankName;

    //卡类型
    @SerializedName("cardType")
    public String cardType;

    //银行图标
    @SerializedName("bankLogoApp")
    public String bankLogoApp;
}
