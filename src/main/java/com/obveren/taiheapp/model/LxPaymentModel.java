/*
 * Holds one result page address read from the URL key; it is null if the key is missing.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 乐享（零元购）支付结果：结果页地址
 */
public class LxPaymentModel {
    @SerializedName("URL")
    private String url;

    public String getUrl() {
        return url;
    }
}
