/*
 * Gson target for one recharge or withdrawal record; the amounts stay as Strings while the type
 * arrives as an int.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 单条交易（充值/提现） 记录。
 */
public class TransactionRecord {
    //交易流水号
    @SerializedName("SERIALNUM")
    public String serialNum;
    //交易时间
    @SerializedName("TIME")
    public String time;
    //交易额
    @SerializedName("AMOUNT")
    public String amount;
    //管理费
    @SerializedName("MANAGEAMOUNT")
    public String manageAmount;
    //交易类型
    @SerializedName("TYPE")
    public int type;
    /**
     * Text label sent alongside the numeric type; this class does not map one to the other.
     */
    @SerializedName("TYPENAME")
    public String typeName;
}
