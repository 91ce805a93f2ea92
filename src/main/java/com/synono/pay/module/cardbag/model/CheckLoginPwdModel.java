/*
 * Holds a login-password check reply whose only content is a nested success object carrying a
 * message.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * 验证登录密码
 */

public class CheckLoginPwdModel {


    /**
     * Null when the reply has no "success" key.
     */
    @SerializedName("success")
    public SuccessBean success;

    public static class SuccessBean {

        @SerializedName("message")
        public String message;
    }
}
