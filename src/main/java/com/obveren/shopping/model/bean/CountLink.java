/*
 * Holds a URL and an int count that Gson reads from JSON.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class CountLink {
    @SerializedName("url")
    public String url;
    @SerializedName("count")
    public int count;
}
