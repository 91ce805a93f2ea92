/*
 * Holds one invite code, read by Gson from the JSON key inviteCode.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

public class InviteCodeModel {
    @SerializedName("inviteCode")
    public String inviteCode;

}
