/*
 * Carries a captcha's id and type string as Gson reads them from JSON.
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

public class CaptchaModel {
    @SerializedName("captchaId")
    public String captchaId;

    @SerializedName("type")
    public String type;
}
