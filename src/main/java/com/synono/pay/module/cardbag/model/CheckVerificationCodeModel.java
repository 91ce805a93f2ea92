/*
 * Holds the verification-code check outcome as a single boolean.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * 验证验证码
 */

public class CheckVerificationCodeModel {


    @SerializedName("verifyResult")
    public boolean verifyResult;
}
