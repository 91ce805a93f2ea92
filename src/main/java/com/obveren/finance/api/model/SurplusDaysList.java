/*
 * Gson reads a list of SurplusDaysItem rows.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurplusDaysList {
    @SerializedName("list")
    public List<SurplusDaysItem> list;

    public static class SurplusDaysItem {

        /**
         * The day count comes both as text and as an int from two keys; nothing here keeps them
         * consistent.
         */
        @SerializedName("surplusDaysStr")
        public String surplusDaysStr;
        @SerializedName("surplusDays")
        public int surplusDays;
        @SerializedName("billDate")
        public String billDate;
        @SerializedName("payment")
        public double payment;

    }
}
