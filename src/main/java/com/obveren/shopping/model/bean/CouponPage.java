/*
 * Models one page of a coupon list: Pager gives the paging position and link, CouponCount tallies
 * coupons by state, and data holds the Coupon entries themselves. Gson fills each field from its
 * @SerializedName key, and several fields use Java names that differ from those keys.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponPage {
    @SerializedName("pagers")
    public Pager pagers;
    @SerializedName("couponList")
    public CouponList couponList;

    public static class Pager {
        /**
         * count, current and total are ints that Gson leaves at 0 when the JSON omits them, so 0
         * cannot tell an absent value from a real zero.
         */
        @SerializedName("count")
        public int count;
        @SerializedName("link")
        public String link;
        @SerializedName("current")
        public int current;
        @SerializedName("total")
        public int total;
        @SerializedName("token")
        public int token;
        @SerializedName("action")
        public String action;
    }

    public static class CouponList {
        @SerializedName("count")
        public CouponCount count;
        @SerializedName("data")
        public List<Coupon> data;

        public static class CouponCount {
            /**
             * The JSON key no_use is exposed as available; the annotation string, not the field
             * name, decides what Gson reads.
             */
            @SerializedName("no_use")
            public int available;
            @SerializedName("used")
            public int used;
            @SerializedName("expired")
            public int expired;
        }

        public static class Coupon {
            @SerializedName("status")
            public int status;
            @SerializedName("is_dealed")
            public int isDealed;
            @SerializedName("rules")
            public CouponRule rules;
            @SerializedName("coupon_code")
            public String couponCode;
            @SerializedName("used_time")
            public int usedTime;
            /**
             * arguments, tid, usedCategory and usedBrand are declared as Object, so Gson picks a
             * LinkedTreeMap, List, Double, String or Boolean to match the JSON value. A numeric
             * tid such as 42 arrives as 42.0.
             */
            @SerializedName("arguments")
            public Object arguments;
            /**
             * isValid is a String, unlike the int status flags, so tests against it must compare
             * text.
             */
            @SerializedName("is_valid")
            public String isValid;
            @SerializedName("tid")
            public Object tid;
            @SerializedName("isset_limit_money")
            public boolean issetLimitMoney;
            @SerializedName("shop_name")
            public String shopName;
            @SerializedName("shop_attr")
            public String shopAttr;
            @SerializedName("coupon_id")
            public int couponId;
            @SerializedName("item_id")
            public int itemId;
            @SerializedName("plat_coupon_id")
            public int platCouponId;
            /**
             * isSelected and isDealed are int flags, not booleans, so a JSON true or false here
             * fails to parse.
             */
            @SerializedName("is_selected")
            public int isSelected;
            @SerializedName("coupon_name")
            public String couponName;
            @SerializedName("coupon_type")
            public int couponType;
            @SerializedName("used_platform")
            public String usedPlatform;
            @SerializedName("used_shop_type")
            public String usedShopType;
            @SerializedName("used_category")
            public Object usedCategory;
            @SerializedName("used_brand")
            public Object usedBrand;
            @SerializedName("limit_money")
            public double limitMoney;
            @SerializedName("deduct_money")
            public double deductMoney;
            @SerializedName("market_price")
            public double marketPrice;
            @SerializedName("price")
            public double price;
            @SerializedName("send_quantity")
            public int sendQuantity;
            @SerializedName("user_obtain_limit")
            public int userObtainLimit;
            @SerializedName("show_entrance")
            public int showEntrance;
            @SerializedName("user_used_quantity")
            public int userUsedQuantity;
            @SerializedName("user_obtain_quantity")
            public int userObtainQuantity;
            @SerializedName("shop_id")
            public int shopId;
            @SerializedName("obtain_start_time")
            public int obtainStartTime;
            @SerializedName("obtain_end_time")
            public int obtainEndTime;
            /**
             * The use window is a long while the obtain and created times are ints, so these two
             * accept values above 2147483647 that the int fields would reject with a parse error.
             */
            @SerializedName("use_start_time")
            public long useStartTime;
            @SerializedName("use_end_time")
            public long useEndTime;
            @SerializedName("created_time")
            public int createdTime;
            @SerializedName("exchange_code")
            public String exchangeCode;
            @SerializedName("promotion_tag")
            public String promotionTag;

            /**
             * Only coupon_alias is mapped, and Gson ignores any other key in the rules object.
             */
            public static class CouponRule {
                @SerializedName("coupon_alias")
                public String description;
            }
        }
    }
}
