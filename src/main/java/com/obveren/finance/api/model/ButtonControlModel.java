/*
 * Gson model of per-feature availability switches for the deposit account, each kept as a string,
 * plus a message for when a feature is off.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 存管功能开关，"1" 为可用
 */
public class ButtonControlModel {
    /**
     * A flag that is missing from the response stays null, which never equals "1".
     */
    @SerializedName("accountStatus")
    public String accountStatus;

    @SerializedName("bindCardStatus")
    public String bindCardStatus;

    @SerializedName("couponStatus")
    public String couponStatus;

    @SerializedName("earningsStatus")
    public String earningsStatus;

    @SerializedName("fundFlowStatus")
    public String fundFlowStatus;

    @SerializedName("investStatus")
    public String investStatus;

    @SerializedName("payPwdStatus")
    public String payPwdStatus;

    @SerializedName("rechargeStatus")
    public String rechargeStatus;

    @SerializedName("riskAssessStatus")
    public String riskAssessStatus;

    @SerializedName("withdrawStatus")
    public String withdrawStatus;

    //不可用时的提示
    @SerializedName("message")
    public String message;
}
