/*
 * Models a cart check reply: the checked items with their prices and states, whether a condition
 * is satisfied, and an exchange rule given as two strings. Gson maps each field by its
 * @SerializedName key.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartCheck {
    @SerializedName("items")
    public List<CheckItem> items;
    @SerializedName("status")
    public SatisfiedStatus status;
    @SerializedName("rule")
    public ExchangeRule rule;

    public static class ExchangeRule {
        /**
         * Both values are kept as strings, and Gson's string adapter also accepts a JSON number
         * here, so arithmetic needs an explicit parse.
         */
        @SerializedName("exchange_full")
        public String exchangeFull;
        @SerializedName("exchange_count")
        public String exchangeCount;
    }

    public static class SatisfiedStatus {
        @SerializedName("is_satisfied")
        public boolean isSatisfied;
    }

    public static class CheckItem {
        /**
         * itemId is a String here while skuId is an int; Gson reads a JSON number into either one.
         */
        @SerializedName("item_id")
        public String itemId;
        @SerializedName("sku_id")
        public int skuId;
        @SerializedName("sell_price")
        public double sellPrice;
        @SerializedName("promotion_price")
        public double promotionPrice;
        @SerializedName("market_price")
        public double marketPrice;
        @SerializedName("primary_image")
        public String primaryImage;
        @SerializedName("title")
        public String title;
        @SerializedName("text")
        public String text;
        @SerializedName("is_checked")
        public int isChecked;
        @SerializedName("status")
        public String status;
        @SerializedName("real")
        public int real;
    }
}
