/*
 * Gson model that maps the JSON keys uid and uname to public fields.
 */
package com.obveren.crm.api;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName ( value = "uid")
    public String userId;

    @SerializedName ( value = "uname" )
    public String userName;
}
