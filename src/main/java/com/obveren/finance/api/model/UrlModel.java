/*
 * Wraps a single URL String read from the upper-case URL key.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

//URL返回Model
public class UrlModel {
    @SerializedName("URL")
    public String url;
}
