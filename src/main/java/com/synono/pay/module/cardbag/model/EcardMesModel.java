/*
 * Holds the details of one E card, with its purchase and valid dates, amount and balance, codes,
 * owner ids and status.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * 查询E卡信息
 */

public class EcardMesModel {


    /**
     * buyDate and validDate are longs, while validDateStr is a separate text field.
     */
    @SerializedName("buyDate")
    public long buyDate;
    @SerializedName("idOpen")
    public int idOpen;
    @SerializedName("amount")
    public double amount;
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("validDate")
    public long validDate;
    @SerializedName("remark")
    public String remark;
    @SerializedName("validDateStr")
    public String validDateStr;
    @SerializedName("cardId")
    public String cardId;
    @SerializedName("cardType")
    public String cardType;
    @SerializedName("cardCode")
    public String cardCode;
    @SerializedName("acceptUserId")
    public String acceptUserId;
    @SerializedName("serialNum")
    public String serialNum;
    /**
     * A double, 0.0 when the key is missing.
     */
    @SerializedName("balance")
    public double balance;
    @SerializedName("status")
    public String status;
    @SerializedName("goodsId")
    public String goodsId;
}
