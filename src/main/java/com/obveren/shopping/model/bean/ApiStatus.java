/*
 * Holds a string status and a message that Gson reads from JSON.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class ApiStatus {
    @SerializedName("status")
    public String status;
    @SerializedName("msg")
    public String msg;
}
