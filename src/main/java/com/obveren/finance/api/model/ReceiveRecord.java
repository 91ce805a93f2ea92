/*
 * Gson binding for one receive record entry, as listed by ReceiveDetail.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 回款记录实体
 */
public class ReceiveRecord {
    @SerializedName("SERIALNUM")
    public int    sortKey;
    @SerializedName("RECEIVEDATE")
    public String date;
    @SerializedName("RECEIVEAMOUNT")
    public double amount;
    /**
     * Holds the value of JSON key RECEIVEINFO.
     */
    @SerializedName("RECEIVEINFO")
    public String time;
}
