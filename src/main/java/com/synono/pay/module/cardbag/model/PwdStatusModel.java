/*
 * Holds two booleans, for payment-password setup and security-question setup, both false when
 * missing.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * 查询是否设置安全问题，是否设置支付密码
 */

public class PwdStatusModel {

    @SerializedName("setPayPassword")
    public boolean setPayPassword;
    @SerializedName("setSecurityQuestion")
    public boolean setSecurityQuestion;
}
