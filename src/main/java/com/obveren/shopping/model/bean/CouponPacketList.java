/*
 * Models a coupon list response: counts of valid and invalid coupons, a currentTime stamp, a
 * packetRule string, a Pager and the coupons themselves, each of which may carry its own usage
 * records. Gson fills the whole tree in one pass, nesting Coupon under data and CouponRecord under
 * records. None of the three classes defines equals or hashCode, so instances compare by identity.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponPacketList {


    @SerializedName("valid_count")
    public int validCount;
    @SerializedName("invalid_count")
    public int invalidCount;
    @SerializedName("current_time")
    public long currentTime;
    @SerializedName("packet_rule")
    public String packetRule;

    /**
     * The key is pagers, plural, while the field is a single Pager object, so a JSON array at that
     * key would fail to parse.
     */
    @SerializedName("pagers")
    public Pager pager;

    @SerializedName("data")
    public List<Coupon> coupons;


    public static class Pager {
        @SerializedName("count")
        public int count;
        @SerializedName("current")
        public int current;
    }

    public static class Coupon {

        /**
         * Kept as an int, not a boolean, exactly as the JSON sends it; isDealed and status below
         * are the same.
         */
        @SerializedName("is_selected")
        public int isSelected;
        @SerializedName("is_dealed")
        public int isDealed;
        @SerializedName("status")
        public int status;
        /**
         * Typed Object, so Gson picks the runtime type from the JSON shape: a map for an object, a
         * list for an array, a Double for any number, and a String or Boolean otherwise.
         * usedCategory, usedBrand and tid below behave the same way.
         */
        @SerializedName("arguments")
        public Object arguments;
        @SerializedName("coupon_id")
        public int couponId;
        @SerializedName("plat_coupon_id")
        public int platCouponId;
        @SerializedName("coupon_name")
        public String couponName;
        @SerializedName("coupon_type")
        public int couponType;
        @SerializedName("shop_id")
        public int shopId;
        @SerializedName("used_shop_type")
        public String usedShopType;
        @SerializedName("used_platform")
        public String usedPlatform;
        @SerializedName("used_item_type")
        public String usedItemType;
        @SerializedName("used_category")
        public Object usedCategory;
        @SerializedName("used_brand")
        public Object usedBrand;
        @SerializedName("limit_money")
        public int limitMoney;
        @SerializedName("deduct_money")
        public int deductMoney;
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
        /**
         * The obtain times, createdTime, usedTime and expireTime are int while the use times are
         * long, so only the long fields can hold values beyond 2147483647.
         */
        @SerializedName("obtain_start_time")
        public int obtainStartTime;
        @SerializedName("obtain_end_time")
        public int obtainEndTime;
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
        @SerializedName("tid")
        public Object tid;
        @SerializedName("used_time")
        public int usedTime;
        @SerializedName("rules")
        public String rules;
        @SerializedName("expire_time")
        public int expireTime;
        @SerializedName("is_valid")
        public String isValid;
        @SerializedName("packet_status_text")
        public String packetStatusText;
        @SerializedName("records")
        public List<CouponRecord> records;
    }


    /**
     * Here tid is a String, unlike the Object-typed tid on Coupon, and all three times are long.
     */
    public static class CouponRecord {
        @SerializedName("tid")
        public String tid;
        @SerializedName("used_time")
        public long usedTime;
        @SerializedName("cancel_time")
        public long cancelTime;
        @SerializedName("expire_time")
        public long expireTime;
    }
}
