/*
 * Reads a gift URL nested as data.gift.url; the gift key lands in the field named image.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class GiftResponse {
    @SerializedName("data")
    public GiftData data;

    public static class GiftData {
        @SerializedName("gift")
        public GiftLink image;
    }

    public static class GiftLink {
        @SerializedName("url")
        public String url;
    }
}
