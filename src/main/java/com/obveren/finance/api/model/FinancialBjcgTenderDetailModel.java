/*
 * Gson reads a pending order and its account context into this object, and Serializable lets the
 * whole graph, nested order included, go through Java serialization.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 存管订单（待支付）
 */
public class FinancialBjcgTenderDetailModel implements Serializable {
    /**
     * Null when the reply has no "order" key, while the numeric fields below then read 0.
     */
    @SerializedName("order")
    public OrderBean order;

    //可用余额
    @SerializedName("balance")
    public double balance;

    //预期收益
    @SerializedName("expectIncome")
    public double expectIncome;

    //赠送T币
    @SerializedName("expectTBCount")
    public int expectTBCount;

    //1 可用T币
    @SerializedName("aviableTB")
    public String aviableTB;

    //可用T币数
    @SerializedName("tbCount")
    public int tbCount;

    //T币抵扣金额
    @SerializedName("tbAmount")
    public double tbAmount;

    //用户T币
    @SerializedName("userTb")
    public int userTb;

    @SerializedName("isRate")
    public String isRate;

    @SerializedName("isCashback")
    public String isCashback;

    /**
     * Must stay Serializable as well: serializing the outer object with a non-null order would
     * otherwise throw NotSerializableException.
     */
    public static class OrderBean implements Serializable {
        //订单号
        @SerializedName("id")
        public String id;

        //产品名
        @SerializedName("loanInfoTitle")
        public String loanInfoTitle;

        //金额
        @SerializedName("money")
        public double money;

        //年利率
        @SerializedName("yearRate")
        public double yearRate;

        //期限（天）
        @SerializedName("term")
        public String term;
    }
}
