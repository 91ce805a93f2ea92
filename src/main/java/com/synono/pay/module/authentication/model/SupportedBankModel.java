/*
 * Gson shape of the supported-bank response: info holds one InfoBean per bank, and its single,
 * daily and monthly limits stay strings, displayed as received.
 */
package com.synono.pay.module.authentication.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupportedBankModel {

    @SerializedName("info")
    public List<InfoBean> info;

    public static class InfoBean {

        @SerializedName("bankCardType")
        public String bankCardType;
        @SerializedName("bankName")
        public String bankName;
        @SerializedName("singleLimit")
        public String singleLimit;
        @SerializedName("dayLimit")
        public String dayLimit;
        @SerializedName("monthLimit")
        public String monthLimit;
    }
}
