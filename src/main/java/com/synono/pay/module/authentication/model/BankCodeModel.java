/*
 * Gson target for the bank-bin lookup answer of reqBankCode: the card's bank code, bank name and
 * card type.
 */
package com.synono.pay.module.authentication.model;

import com.google.gson.annotations.SerializedName;

public class BankCodeModel {

    @SerializedName("bankCode")
    public String bankCode;
    @SerializedName("bankName")
    public String bankName;
    @SerializedName("bankCardType")
    public String bankCardType;


}
