/*
 * Holds two strings, prefix and uptoken, bound by Gson from keys of those names.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class UploadToken {

    @SerializedName("prefix")
    public String prefix;

    @SerializedName("uptoken")
    public String uptoken;
}
