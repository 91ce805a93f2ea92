/*
 * Holds one page of product summaries and its paging counters, as read by Gson. items is null when
 * the key is missing and empty for a JSON [].
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductPage {

    public static class ProductSummary {
        @SerializedName("item_id")
        public int itemId;

        @SerializedName("title")
        public String title;

        /**
         * Prices here are doubles, unlike the text amounts in the cart beans, so display needs
         * rounding: 0.1 + 0.2 gives 0.30000000000000004.
         */
        @SerializedName("price")
        public double price;

        @SerializedName("group_price")
        public double groupPrice;

        @SerializedName("group_persons")
        public int groupPersons;

        @SerializedName("primary_image")
        public String primaryImage;

        @SerializedName("store")
        public int store;

        @SerializedName("is_fav")
        public boolean isFav;

        @SerializedName("group_type")
        public String groupType;
    }

    @SerializedName("pageSize")
    public int pageSize;

    @SerializedName("pageIndex")
    public int pageIndex;

    @SerializedName("totalCount")
    public int totalCount;

    @SerializedName("totalPage")
    public int totalPage;

    @SerializedName("items")
    public List<ProductSummary> items;
}
