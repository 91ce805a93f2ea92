/*
 * Holds a frozen total and a list of frozen bill entries, each with its amount, remaining amount,
 * business date as a long, and text details.
 */
package com.synono.pay.module.cardbag.model.ecardcenter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FreezeEcardListModel {
    @SerializedName("freezeAmount")
    public double freezeAmount;
    @SerializedName("list")
    public List<ListBean> list;

    public static class ListBean {
        @SerializedName("billId")
        public String billId;
        @SerializedName("businessDate")
        public long businessDate;
        @SerializedName("amount")
        public double amount;
        @SerializedName("remainAmount")
        public double remainAmount;
        @SerializedName("description")
        public String description;
        @SerializedName("from")
        public String from;
        @SerializedName("issueDescribe")
        public String issueDescribe;
        /**
         * Kept as a string, not a boolean, so Gson copies whatever the server sends as text
         * without conversion.
         */
        @SerializedName("canThaw")
        public String canThaw;
    }
}
