/*
 * Single boolean that Gson reads from the JSON key "isCompanyUser".
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

public class CompanyUserModel {
    @SerializedName("isCompanyUser")
    public boolean isCompanyUser;
}
