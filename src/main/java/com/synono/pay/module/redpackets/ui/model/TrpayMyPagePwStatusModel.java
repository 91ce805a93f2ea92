/*
 * Gson maps a credit status: two boolean flags, total and used credit as doubles, and status and
 * reason strings. status stays null when the response omits it.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

public class TrpayMyPagePwStatusModel {
    @SerializedName(value = "status")
    public String status;//处理类型,如果帐单还款日还未到，该返回值不存在
    @SerializedName(value = "authOverdue")
    public boolean authOverdue;//授权是否过期, true授权过期需要提示用户重新授权,false未过期
    @SerializedName(value = "isExpired")
    public boolean isExpired;//剩余额度false在还款日前,true逾期
    @SerializedName(value = "creditTotal")
    public double creditTotal;//额度
    @SerializedName(value = "creditCurrent")
    public double creditCurrent;//消费的额度
    @SerializedName(value = "reason")
    public String reason;//原因
}
