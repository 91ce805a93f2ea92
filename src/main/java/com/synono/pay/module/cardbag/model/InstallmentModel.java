/*
 * Holds an installment reply, with a bill id, callback URL, mgs text, status and mtradeId under
 * the "info" key.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * 分期
 */

public class InstallmentModel {


    @SerializedName("info")
    public InfoBean info;

    /**
     * All five fields are Strings and are null when their keys are missing.
     */
    public static class InfoBean {

        @SerializedName("billId")
        public String billId;
        @SerializedName("callbackUrl")
        public String callbackUrl;
        @SerializedName("mgs")
        public String mgs;
        @SerializedName("status")
        public String status;
        @SerializedName("mtradeId")
        public String mtradeId;
    }
}
