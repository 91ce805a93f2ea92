/*
 * Read-only Gson model of one bound card. Card type and status arrive as strings and are not
 * parsed into numbers here; any field whose key is missing stays null.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 绑定的银行卡
 */
public class BankCardsQueryItemModel {
    @SerializedName("BANKNAME")
    private String bankName;
    @SerializedName("BANKCARDTYPE")
    private String bankCardType;
    @SerializedName("BANKCARDID")
    private String bankCardId;
    @SerializedName("BANKCARDSTATUS")
    private String bankCardStatus;

    public String getBankName() {
        return bankName;
    }

    public String getBankCardType() {
        return bankCardType;
    }

    public String getBankCardId() {
        return bankCardId;
    }

    public String getBankCardStatus() {
        return bankCardStatus;
    }
}
