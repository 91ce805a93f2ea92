package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartResult {
    @SerializedName("invalid_items")
    public List<CartItem> b; // invalid_items 失效商品
    @SerializedName("valid_items")
    public List<ShopCart> c; // valid_items 各店铺商品
    @SerializedName("cartCountLimit")
    public int a; // cartCountLimit

    public static class ShopCart {
        @SerializedName("activity")
        public List<ActivityInfo> i; // activity
        @SerializedName("shop_id")
        public int d; // shop_id
        @SerializedName("shop_name")
        public String e; // shop_name
        @SerializedName("shop_alias_name")
        public String b; // shop_alias_name
        @SerializedName("shop_open_state")
        public String c; // shop_open_state
        @SerializedName("shop_type")
        public String f; // shop_type
        @SerializedName("over_buy_limit")
        public int a; // over_buy_limit
        @SerializedName("sort_time")
        public int g; // sort_time
        @SerializedName("totalCart")
        public CartTotal h; // totalCart

        public static class ActivityInfo {
            @SerializedName("type")
            public String g; // type
            @SerializedName("tag")
            public String e; // tag
            @SerializedName("name")
            public String c; // name
            @SerializedName("rule")
            public List<String> j; // rule
            @SerializedName("is_satisfied")
            public boolean b; // is_satisfied
            @SerializedName("total")
            public CartTotal f; // total
            @SerializedName("items")
            public List<CartItem> h; // items
            @SerializedName("subItems")
            public List<CartItem> i; // subItems 换购商品
            @SerializedName("no_cap_show")
            public int d; // no_cap_show
            @SerializedName("activityUrl")
            public String k; // activityUrl
            @SerializedName("promotion_id")
            public int l; // promotion_id
            @SerializedName("group_time")
            public int a; // group_time 分组
        }

    }
}
