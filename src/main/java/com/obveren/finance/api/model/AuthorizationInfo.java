/*
 * Carries one string field bound by Gson to the JSON key authorizedDate.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class AuthorizationInfo {
    /**
     * 授权协议签订日期
     */
    @SerializedName("authorizedDate")
    public String authorizedDate;
}
