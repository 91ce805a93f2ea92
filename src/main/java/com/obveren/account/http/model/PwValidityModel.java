/*
 * Gson model with a code and a message, mapped from the JSON keys "code" and "message".
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

public class PwValidityModel {
    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;
}
