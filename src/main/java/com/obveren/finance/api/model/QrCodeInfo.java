/*
 * Gson binds two strings from the upper-case keys URL and CODE.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 二维码Model
 */
public class QrCodeInfo {
    @SerializedName("URL")
    public String url;

    @SerializedName("CODE")
    public String code;
}
