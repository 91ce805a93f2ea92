/*
 * Login response read from JSON by Gson straight into the private fields, without using the
 * setters; the getters and setters let other code read or replace phone, userName and avatar.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class LoginResult {

    @SerializedName("phone")
    private String phone;
    @SerializedName("userName")
    private String userName;
    @SerializedName("avatar")
    private String avatar;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
