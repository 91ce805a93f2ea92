/*
 * Holds user profile fields read from JSON. Every field is a plain String, including sex and
 * birthDay, so Gson checks no format when parsing.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo2 {
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("motte")
    public String motte;
    @SerializedName("realName")
    public String realName;
    @SerializedName("sex")
    public String sex;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("phone")
    public String phone;
    @SerializedName("birthDay")
    public String birthDay;
}
