/*
 * A boolean verify, false when absent, plus a message string.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class VerifyResult {

    @SerializedName("verify")
    public boolean verify;

    @SerializedName("msg")
    public String msg;

}
