/*
 * User profile that Gson maps from JSON keys of the same names: sex, real name, birthday, avatar,
 * nickname, motte and phone. Each is held as a plain String, so formats are whatever the JSON
 * carries.
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

public class UserProfileModel {
    @SerializedName("sex")
    public String sex;

    @SerializedName("realName")
    public String realName;

    @SerializedName("birthDay")
    public String birthDay;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("nickName")
    public String nickName;

    @SerializedName("motte")
    public String motte;

    @SerializedName("phone")
    public String phone;
}
