/*
 * Flat Gson target for one transfer order: thirty-four fields and no logic. Several codes come in
 * pairs, such as auditStatus with auditStatusStr and couponType with couponTypeStr, and the model
 * does not tie each code to its text.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 转让单Model
 */
public class TransferOrder {

    @SerializedName("valueDate")
    public long valueDate;
    @SerializedName("previousDate")
    public long previousDate;
    /**
     * Rates, fees and shares are ints, so a JSON value with a fraction, such as 8.5, makes Gson
     * throw rather than round.
     */
    @SerializedName("addRate")
    public int addRate;
    @SerializedName("yearRate")
    public int yearRate;
    @SerializedName("transferShare")
    public int transferShare;
    @SerializedName("baseRate")
    public int baseRate;
    @SerializedName("orderName")
    public String orderName;
    @SerializedName("stopDate")
    public long stopDate;
    @SerializedName("status")
    public String status;
    @SerializedName("repayMethod")
    public String repayMethod;
    @SerializedName("id")
    public String id;
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("transferCouponType")
    public String transferCouponType;
    @SerializedName("transferCouponTypeStr")
    public String transferCouponTypeStr;
    @SerializedName("couponType")
    public String couponType;
    @SerializedName("couponTypeStr")
    public String couponTypeStr;
    @SerializedName("couponInterest")
    public int couponInterest;
    @SerializedName("billDate")
    public long billDate;
    @SerializedName("term")
    public int term;
    @SerializedName("paymentTerm")
    public int paymentTerm;
    @SerializedName("auditStatus")
    public String auditStatus;
    @SerializedName("auditStatusStr")
    public String auditStatusStr;
    /**
     * appliDate, transferStopDate and transferDate are ints, unlike the long valueDate, stopDate
     * and billDate, so they cannot hold values beyond the int range.
     */
    @SerializedName("appliDate")
    public int appliDate;
    @SerializedName("auditRemarks")
    public String auditRemarks;
    /**
     * transferMoney is the only double amount here; the other money-like fields are ints.
     */
    @SerializedName("transferMoney")
    public double transferMoney;
    @SerializedName("transferStopDate")
    public int transferStopDate;
    @SerializedName("transferFee")
    public int transferFee;
    @SerializedName("transferDate")
    public int transferDate;
    @SerializedName("countNum")
    public int countNum;
    @SerializedName("countTotal")
    public int countTotal;
    @SerializedName("cancel")
    public String cancel;
    @SerializedName("transferFeeRate")
    public int transferFeeRate;
    @SerializedName("holdDays")
    public int holdDays;
    @SerializedName("deductionFee")
    public int deductionFee;

}
