/*
 * Holds a login reply as a single boolean result.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * 登录接口返回值
 */

public class LoginResponseModel {
    @SerializedName("result")
    public boolean result;
}
