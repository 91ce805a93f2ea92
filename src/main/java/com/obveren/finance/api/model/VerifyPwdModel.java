/*
 * success is a primitive boolean, so a reply without that key reads as failure.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 密码/短信校验结果
 */
public class VerifyPwdModel {
    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;
}
