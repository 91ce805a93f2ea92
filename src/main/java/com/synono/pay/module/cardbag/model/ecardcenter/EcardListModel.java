/*
 * Holds an e-card balance summary: three totals as doubles, plus one nested entry per card type
 * with its own amount, usable and frozen figures.
 */
package com.synono.pay.module.cardbag.model.ecardcenter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EcardListModel {
    @SerializedName("totalFreezeAmount")
    public double totalFreezeAmount;
    @SerializedName("totalUsableAmount")
    public double totalUsableAmount;
    @SerializedName("totalAmount")
    public double totalAmount;
    /**
     * Stays null if the response has no list key.
     */
    @SerializedName("list")
    public List<ListBean> list;

    public static class ListBean {
        @SerializedName("ecardType")
        public String ecardType;
        @SerializedName("usableAmount")
        public double usableAmount;
        @SerializedName("amount")
        public double amount;
        @SerializedName("freezeAmount")
        public double freezeAmount;
    }
}
