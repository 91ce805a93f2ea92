/*
 * Gson-read summary of a user: user name, phone and avatar, each a string.
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

public class UserSummaryModel {
    @SerializedName("userName")
    public String userName;

    @SerializedName("phone")
    public String phone;

    @SerializedName("avatar")
    public String avatar;
}
