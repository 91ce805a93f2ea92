/*
 * Holds a user record read by Gson: a deletion flag, creation and modification times as longs, the
 * user id and a nested profile object.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

public class UserMessageModel {

    @SerializedName("deleted")
    public boolean deleted;
    @SerializedName("createdOn")
    public long createdOn;
    @SerializedName("modifiedOn")
    public long modifiedOn;
    @SerializedName("userId")
    public String userId;
    @SerializedName("userInfo")
    public UserInfoBean userInfo;

    /**
     * Nested profile read from the userInfo key; every value in it, birthDay included, stays a
     * string exactly as sent.
     */
    public static class UserInfoBean {

        @SerializedName("sex")
        public String sex;
        @SerializedName("nickName")
        public String nickName;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("birthDay")
        public String birthDay;
        @SerializedName("realName")
        public String realName;
    }
}
