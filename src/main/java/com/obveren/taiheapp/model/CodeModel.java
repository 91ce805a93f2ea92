/*
 * Holds the single value Gson reads from the "code" key.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方应用授权得到的code
 */
public class CodeModel {
    @SerializedName("code")
    public String code;
}
