/*
 * Avatar and nickname strings of a user, read by Gson from JSON.
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

public class UserBasicModel {
    @SerializedName("avatar")
    public String avatar;

    @SerializedName("nickName")
    public String nickName;
}
