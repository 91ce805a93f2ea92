/*
 * Holds a cart reply with invalid items as a flat CartItem list and valid items grouped first by
 * shop and then by activity inside each shop, plus a count limit. Each ActivityInfo carries its
 * own items and subItems lists and a CartTotal. ShopCart carries a CartTotal for the whole shop.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartResult {
    @SerializedName("invalid_items")
    public List<CartItem> invalidItems;
    @SerializedName("valid_items")
    public List<ShopCart> validItems;
    @SerializedName("cartCountLimit")
    public int cartCountLimit;

    public static class ShopCart {
        /**
         * The JSON key is "activity" while the field name is plural. Gson matches the annotation
         * string, so renaming the field leaves parsing unchanged.
         */
        @SerializedName("activity")
        public List<ActivityInfo> activities;
        @SerializedName("shop_id")
        public int shopId;
        @SerializedName("shop_name")
        public String shopName;
        @SerializedName("shop_alias_name")
        public String shopAliasName;
        @SerializedName("shop_open_state")
        public String shopOpenState;
        @SerializedName("shop_type")
        public String shopType;
        /**
         * overBuyLimit is an int, not a boolean, so a JSON true or false here fails to parse.
         */
        @SerializedName("over_buy_limit")
        public int overBuyLimit;
        @SerializedName("sort_time")
        public int sortTime;
        @SerializedName("totalCart")
        public CartTotal totalCart;

        public static class ActivityInfo {
            @SerializedName("type")
            public String type;
            @SerializedName("tag")
            public String tag;
            @SerializedName("name")
            public String name;
            @SerializedName("rule")
            public List<String> rules;
            @SerializedName("is_satisfied")
            public boolean isSatisfied;
            @SerializedName("total")
            public CartTotal total;
            /**
             * items and subItems are separate lists, and either one stays null when the JSON omits
             * its key.
             */
            @SerializedName("items")
            public List<CartItem> items;
            @SerializedName("subItems")
            public List<CartItem> subItems;
            @SerializedName("no_cap_show")
            public int noCapShow;
            @SerializedName("activityUrl")
            public String activityUrl;
            @SerializedName("promotion_id")
            public int promotionId;
            @SerializedName("group_time")
            public int groupTime;
        }

    }
}
