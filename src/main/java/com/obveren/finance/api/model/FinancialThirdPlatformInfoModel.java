/*
 * Gson reads eight Strings of account details held on a third-party platform, each null when
 * absent; bankCode, bankName, bankLogoApp and cardType share key names with the card lookup model.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方平台（连连）已有的开户信息
 */
public class FinancialThirdPlatformInfoModel {
    @SerializedName("name")
    public String name;

    @SerializedName("idCardNo")
    public String idCardNo;

    @SerializedName("phoneNo")
    public String phoneNo;

    @SerializedName("bankCardNo")
    public String bankCardNo;

    @SerializedName("bankCode")
    public String bankCode;

    @SerializedName("bankName")
    public String bankName;

    @SerializedName("bankLogoApp")
    public String bankLogoApp;

    @SerializedName("cardType")
    public String cardType;
}
