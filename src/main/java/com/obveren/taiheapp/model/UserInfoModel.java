/*
 * Read-only Gson model with a name and two verification fields. All are strings from upper-case
 * keys, and their values are not interpreted here.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 连连账户的用户信息
 */
public class UserInfoModel {
    @SerializedName("NAME")
    private String name;
    @SerializedName("AUTHENTICNAME")
    private String authenticName;
    @SerializedName("AUTHENTICPAYPWD")
    private String authenticPaypwd;

    public String getName() {
        return name;
    }

    public String getAuthenticName() {
        return authenticName;
    }

    public String getAuthenticPaypwd() {
        return authenticPaypwd;
    }
}
