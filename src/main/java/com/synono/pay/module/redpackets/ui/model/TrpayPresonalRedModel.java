/*
 * Response shape with an int code beside a data object that holds a businessNo; Gson leaves data
 * null when that key is missing.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * 个人转账红包
 */
public class TrpayPresonalRedModel {
    @SerializedName(value = "code")
    public int code;
    @SerializedName(value = "data")
    public DataBean data;
    public static class DataBean {
        @SerializedName(value = "businessNo")
        public String businessNo;
    }
}
