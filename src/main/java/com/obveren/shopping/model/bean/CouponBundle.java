/*
 * Defines the Gson shape of a discount payload. It holds two lists, coupons and red packets,
 * together with top-level code strings and a limit given as text. Both element types carry timing,
 * limit, quantity and flag fields, each with a nested rules object. Their types differ:
 * Coupon.deductMoney is a double but RedPacket.deductMoney is an int. RedPacket also mixes int and
 * boolean flags. There is no logic, so any filtering or selecting happens in the code that reads
 * these fields.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CouponBundle {
    /**
     * Both lists start empty, so a missing key leaves an empty list instead of null.
     */
    @SerializedName("coupons")
    public List<Coupon> coupons = new ArrayList<>(); // coupons
    @SerializedName("redPackets")
    public List<RedPacket> redPackets = new ArrayList<>(); // red packets
    /**
     * Both code strings are null when their keys are absent.
     */
    @SerializedName("couponCode")
    public String couponCode;
    @SerializedName("redPacketCode")
    public String redPacketCode;
    /**
     * Text, not a number. A JSON 3 is stored as "3" and has to be parsed before it is compared.
     */
    @SerializedName("packet_limit_num")
    public String packetLimitNum;


    /**
     * One red packet. Its money amount is an int, and its category and brand scopes are Objects.
     */
    public static class RedPacket {
        @SerializedName("coupon_type")
        public int couponType; // 红包类型
        @SerializedName("coupon_code")
        public String couponCode; // 优惠码
        @SerializedName("coupon_name")
        public String couponName; // 红包名称
        /**
         * An int, so a fractional amount such as 5.5 makes Gson fail. Coupon reads the same key as
         * a double.
         */
        @SerializedName("deduct_money")
        public int deductMoney; // 抵扣金额
        @SerializedName("coupon_id")
        public int couponId; // 优惠券id
        @SerializedName("plat_coupon_id")
        public int platCouponId; // 平台优惠券id
        @SerializedName("user_id")
        public int userId; // 用户id
        /**
         * The use window is held as longs, while the obtain window below uses ints.
         */
        @SerializedName("use_start_time")
        public long useStartTime; // 开始时间
        @SerializedName("use_end_time")
        public long useEndTime; // 使用结束时间
        @SerializedName("obtain_start_time")
        public int obtainStartTime; // 领取的开始时间
        @SerializedName("obtain_end_time")
        public int obtainEndTime; // 领取的结束时间
        @SerializedName("shop_id")
        public int shopId; // 商店ID
        @SerializedName("used_shop_type")
        public String usedShopType;
        @SerializedName("limit_money")
        public double limitMoney; // 限制的金额
        /**
         * Read separately from limitMoney; nothing here makes one depend on the other.
         */
        @SerializedName("isset_limit_money")
        public boolean issetLimitMoney; // 是否设置了最小的金额
        @SerializedName("status")
        public int status;
        @SerializedName("is_dealed")
        public int dealed;
        /**
         * An int flag, while valid and checked below are booleans that expect JSON true or false.
         */
        @SerializedName("is_selected")
        public int selected; // 当前的标记为是否被选中
        @SerializedName("promotion_tag")
        public String promotionTag;
        @SerializedName("exchange_code")
        public String exchangeCode;
        @SerializedName("send_quantity")
        public int sendQuantity; // 发送的数量
        @SerializedName("user_obtain_quantity")
        public int userObtainQuantity; // 用户获取的数量
        @SerializedName("user_obtain_limit")
        public int userObtainLimit; // 领取限制的数量
        @SerializedName("user_used_quantity")
        public int userUsedQuantity; // 使用数量
        @SerializedName("created_time")
        public int createdTime; // 创建时间
        @SerializedName("show_entrance")
        public int showEntrance;
        @SerializedName("used_item_type")
        public String usedItemType; // 适用的商品类型
        @SerializedName("used_platform")
        public String usedPlatform; // 适用的平台
        /**
         * Object fields take whatever Gson builds, the same as zip in CheckoutInfo. Coupon reads
         * used_category and used_brand as Strings instead.
         */
        @SerializedName("arguments")
        public Object arguments; // 参数
        @SerializedName("used_category")
        public Object usedCategory; // 适用的分类
        @SerializedName("used_brand")
        public Object usedBrand; // 使用的Brand
        /**
         * Null when the key is absent.
         */
        @SerializedName("rules")
        public RedPacketRules rules; // 优惠券使用的规则
        @SerializedName("is_valid")
        public boolean valid;
        @SerializedName("is_checked")
        public boolean checked;

        /**
         * Reads used_item_type again, this time from inside the rules object.
         */
        public static class RedPacketRules {
            @SerializedName("used_item_type")
            public String types; // 适用的商品类型
        }
    }

    /**
     * One coupon. Its amounts are doubles, and it also carries price and marketPrice.
     */
    public static class Coupon {
        @SerializedName("coupon_type")
        public int couponType; // 优惠券类型
        @SerializedName("coupon_code")
        public String couponCode; // 优惠券的CODE
        @SerializedName("coupon_name")
        public String couponName; // 优惠券名称
        /**
         * A double, so an amount such as 5.5 parses here.
         */
        @SerializedName("deduct_money")
        public double deductMoney; // 抵扣金额
        @SerializedName("coupon_id")
        public int couponId; // 优惠券id
        @SerializedName("plat_coupon_id")
        public int platCouponId; // 优惠券的id
        @SerializedName("user_id")
        public int userId; // 用户id
        @SerializedName("use_start_time")
        public long useStartTime; // 优惠券的使用开始时间
        @SerializedName("use_end_time")
        public long useEndTime; // 优惠券的可用期限
        @SerializedName("obtain_start_time")
        public int obtainStartTime; // 优惠券的领取开始时间
        @SerializedName("obtain_end_time")
        public int obtainEndTime; //	优惠券的领取结束时间
        @SerializedName("shop_id")
        public int shopId; // 优惠券对应的Shop的Id
        @SerializedName("shop_name")
        public String shopName; // 优惠券对应的Shop的Name
        @SerializedName("used_shop_type")
        public String usedShopType;
        @SerializedName("limit_money")
        public double limitMoney; // 优惠券使用的限制金额
        /**
         * Both price and marketPrice are doubles.
         */
        @SerializedName("price")
        public double price;
        @SerializedName("isset_limit_money")
        public boolean issetLimitMoney; // 优惠券是否有限制
        @SerializedName("status")
        public int status; // 优惠券的状态
        @SerializedName("is_dealed")
        public int dealed;
        @SerializedName("is_selected")
        public int selected; // 优惠券是否被选中
        @SerializedName("promotion_tag")
        public String promotionTag; // PROMOTION 的标签
        @SerializedName("exchange_code")
        public String exchangeCode; // 优惠券兑换码
        @SerializedName("send_quantity")
        public int sendQuantity;
        @SerializedName("market_price")
        public double marketPrice;
        @SerializedName("user_obtain_quantity")
        public int userObtainQuantity; // 用户已领取的数量
        @SerializedName("user_obtain_limit")
        public int userObtainLimit; // 用户领取的上限
        /**
         * This key is camelCase as written. It matches only a JSON key spelled exactly that way,
         * unlike RedPacket's user_used_quantity.
         */
        @SerializedName("userUsedQuantity")
        public int userUsedQuantity; // 已经被使用的数量
        @SerializedName("created_time")
        public int createdTime; // 优惠券的创建时间
        @SerializedName("show_entrance")
        public int showEntrance;  // 优惠券是否显示优惠券的入口
        /**
         * A String here, so an object or array sent under this key would not parse.
         */
        @SerializedName("used_category")
        public String usedCategory; // 优惠券可使用的分类
        @SerializedName("used_brand")
        public String usedBrand;
        @SerializedName("arguments")
        public Object arguments; // 优惠券的参数
        @SerializedName("rules")
        public CouponRules rules;
        @SerializedName("used_platform")
        public String usedPlatform; // 优惠券可以使用的平台

        /**
         * Rules nested under a coupon. All three fields are null or 0 when absent.
         */
        public static class CouponRules {
            /**
             * An Object field, so a JSON array of ids becomes a List whose numbers are Doubles by
             * default.
             */
            @SerializedName("limit_item_ids")
            public Object limitItemIds; // 限制商品的Id
            /**
             * The annotation still binds to expireTime, with the comment between them changing
             * nothing. The value is an int.
             */
            @SerializedName("expire_time")
            // 优惠券的过期时间
            public int expireTime;
            /**
             * The field named text reads the coupon_alias key.
             */
            @SerializedName("coupon_alias")
            public String text; // 优惠券的别名
        }
    }
}
