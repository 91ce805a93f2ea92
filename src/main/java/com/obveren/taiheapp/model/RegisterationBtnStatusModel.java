/*
 * Holds one public String, read from the JSON key "sign" by Gson.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Description:注册按钮展示
 */
public class RegisterationBtnStatusModel {
    @SerializedName(value = "sign")
    public String sign;
}
