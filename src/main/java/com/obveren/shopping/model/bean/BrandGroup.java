/*
 * Gson model for one brand section; each entry pairs a key with a link value, and BrandResponse
 * holds a list of these.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 品牌分组，entries 的 key 为名称（图片组为图片地址），value 为链接
 */
public class BrandGroup {
    @SerializedName("section")
    public String section;
    /**
     * Kept as a list of key/value objects rather than a map, so the order of the JSON array is
     * preserved.
     */
    @SerializedName("entries")
    public List<Entry> entries;

    public static class Entry {
        @SerializedName("key")
        public String key;
        @SerializedName("value")
        public String value;
    }
}
