/*
 * Holds the long at JSON key nowTime, 0 if the key is missing.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class ServerTime {
    @SerializedName("nowTime")
    public long nowTime;
}
