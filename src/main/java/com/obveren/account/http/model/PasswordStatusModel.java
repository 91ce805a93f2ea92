/*
 * Gson-read pair of a password-set flag and a phone number string.
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

public class PasswordStatusModel {
    @SerializedName("isSetPassword")
    public boolean isSetPassword;

    @SerializedName("phone")
    public String phone;
}
