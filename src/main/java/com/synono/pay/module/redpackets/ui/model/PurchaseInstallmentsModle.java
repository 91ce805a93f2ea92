/*
 * Gson maps an installment purchase response: whether a loan is allowed, credit, option, reason
 * and repay date as strings, and a nested order. A missing canLoan key reads as false.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * 购买分期功能
 */
public class PurchaseInstallmentsModle {
    @SerializedName(value = "canLoan")
    public boolean canLoan;
    @SerializedName(value = "orderInfo")
    public OrderInfoBean orderInfo;
    @SerializedName(value = "creditCurrent")
    public String creditCurrent;
    @SerializedName(value = "option")
    public String option;
    @SerializedName(value = "reason")
    public String reason;
    @SerializedName(value = "repayDate")
    public String repayDate;
    /**
     * Read from the orderInfo key; Gson leaves orderInfo null when that key is absent.
     */
    public static class OrderInfoBean {
        @SerializedName(value = "amount")
        public String amount;
        @SerializedName(value = "orderDetail")
        public String orderDetail;
    }

}
