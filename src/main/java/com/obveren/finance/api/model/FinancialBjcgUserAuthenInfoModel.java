/*
 * Gson reads an account-opening record into plain String fields, each null when its key is absent;
 * Serializable lets the record be written with Java serialization.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 存管开户信息
 */
public class FinancialBjcgUserAuthenInfoModel implements Serializable {
    @SerializedName("name")
    public String name;

    //身份证号
    @SerializedName("identityCode")
    public String identityCode;

    //银行卡号
    @SerializedName("cardNo")
    public String cardNo;

    /**
     * Same keys as the card lookup model uses for bankCode, bankName and bankLogoApp.
     */
    @SerializedName("bankCode")
    public String bankCode;

    @SerializedName("bankName")
    public String bankName;

    @SerializedName("bankLogoApp")
    public String bankLogoApp;

    //0 只实名，未绑卡
    @SerializedName("bindType")
    public String bindType;

    //预留手机号
    @SerializedName("preMobile")
    public String preMobile;
}
