package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 回款记录实体
 */
public class ReceiveRecord {
    @SerializedName("SERIALNUM")
    public int    serialNum;
    @SerializedName("RECEIVEDATE")
    public String receiveDate;
    @SerializedName("RECEIVEAMOUNT")
    public double receiveAmount;
    @SerializedName("RECEIVEINFO")
    public String receiveInfo;
}
