/*
 * Gson maps the limits for the three send kinds, average, redom and transfer, each with a maximum
 * amount, a maximum count and an expiry in hours.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

public class TrpayRedEnvelopeRuleModel {
    /**
     * Maximum amounts are strings while counts and hours are ints, so amounts must be parsed
     * before any numeric comparison.
     */
    @SerializedName(value = "averageMaxAmount")
    public String averageMaxAmount;//平分红包最大金额
    @SerializedName(value = "averageMaxNum")
    public int averageMaxNum;//平分红包最大个数
    @SerializedName(value = "redomMaxAmount")
    public String redomMaxAmount;//拼手气红包最大金额
    @SerializedName(value = "redomMaxNum")
    public int redomMaxNum;//拼手气红包最大个数
    @SerializedName(value = "transferMaxAmount")
    public String transferMaxAmount;//转账最大金额
    @SerializedName(value = "transferMaxNum")
    public int transferMaxNum;//转账最大个数
    @SerializedName(value = "averageExpireHour")
    public int averageExpireHour;//平分红包超时时间
    @SerializedName(value = "redomExpireHour")
    public int redomExpireHour;//拼手气红包超时时间
    @SerializedName(value = "transferExpireHour")
    public int transferExpireHour;//转账红包超时时间
}
