/*
 * Holds a user id and the isNew and keepOnline flags; Gson fills these private fields by
 * reflection.
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

public class LoginStatusModel {
    @SerializedName("userId")
    private String userId;

    @SerializedName("isNew")
    private boolean isNew;

    @SerializedName("keepOnline")
    private boolean keepOnline;
}
