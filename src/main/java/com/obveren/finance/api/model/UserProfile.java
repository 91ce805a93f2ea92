/*
 * Gson binds nine strings from upper-case keys; every field, including the birth date, is text,
 * and a missing key leaves its field null.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    /**
     * Held as a String, not a boolean, so checks compare text.
     */
    @SerializedName("AUTHENTICPAYPWD")
    public String authenticPayPwd;
    @SerializedName("EMAIL")
    public String email;
    @SerializedName("BIRTHDATE")
    public String birthDate;
    @SerializedName("AUTHENTICNAME")
    public String authenticName;
    @SerializedName("SEX")
    public String sex;
    @SerializedName("MOBILE")
    public String mobile;
    @SerializedName("NAME")
    public String name;
    @SerializedName("NICKNAME")
    public String nickname;
    @SerializedName("AVATARURL")
    public String avatarUrl;
}
