/*
 * Defines the Gson shapes for a checkout reply. The reply carries a cart digest, the shipping
 * address, the order, the cart lines that are left out of invoicing, the invoice and offline
 * flags, the ID card and the shop ids. Nested static classes describe ID cards, address records
 * and cart lines. They hold only public, unchecked fields, with no methods. Each @SerializedName
 * string, not the Java field name, is the JSON key that gets read. Renaming a field is therefore
 * harmless, but editing a key string changes what is bound.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheckoutInfo {
    @SerializedName("md5CartInfo")
    public String cartMd5; // 购物车对应的md5编码
    @SerializedName("addressInfo")
    public AddressInfo address; // 地址对应的Model
    @SerializedName("order")
    public CartResponse order; // 订单对应的Model
    /**
     * The class has a no-arg constructor, so Gson builds it with this empty list. When the key is
     * absent the list stays empty and can be looped over without a null check.
     */
    @SerializedName("disabled_invoice_items")
    public List<CartItem> disabledInvoiceItems = new ArrayList<>(); // 不开发票的商品Model
    /**
     * Kept as the raw int from the reply, and 0 when the key is absent. Callers must compare the
     * number themselves.
     */
    @SerializedName("invoice_enabled")
    public int invoiceEnabled; // 发票是否可用
    /**
     * A boolean field, so the JSON value must be true or false. A missing key leaves false.
     */
    @SerializedName("showOffline")
    public boolean showOffline; // 是否要展示离线
    @SerializedName("idCardInfo")
    public IdCardInfo idCard; // 身份证的Model
    /**
     * Each element is read as an Integer. Like disabledInvoiceItems, it stays an empty list when
     * the key is absent.
     */
    @SerializedName("shop_ids")
    public List<Integer> shopIds = new ArrayList<>(); // 商店的id

    /**
     * A single ID card attached to this checkout. It has the same keys as IdCardList.IdCardEntry,
     * but its used_time is a long.
     */
    public static class IdCardInfo {
        @SerializedName("card_id")
        public int cardId; // 身份ID
        /**
         * Held as a long here but as an int in IdCardEntry. A value such as 3000000000 parses
         * here, yet Gson would fail on it there because it exceeds 2147483647.
         */
        @SerializedName("used_time")
        public long usedTime; // 使用时间
        /**
         * A raw int flag, 0 if absent.
         */
        @SerializedName("is_certify")
        public int certified; // 标记这个身份是否已经认证
        @SerializedName("user_id")
        public int userId; // 用户ID
        @SerializedName("idnumber")
        public String idNumber; // 身份证号码
        @SerializedName("name")
        public String name; // 持证人的姓名
        @SerializedName("face")
        public String face; // 人像面
        @SerializedName("inverse")
        public String inverse; // 国徽面
        @SerializedName("addr_id")
        public int addrId; // 地址id

    }

    // 用户的身份证列表
    public static class IdCardList {
        /**
         * 0 when the key is absent.
         */
        @SerializedName("defaultCardId")
        public int defaultCardId; // 默认身份证
        /**
         * Read as sent, not derived from the size of data, so the two can differ.
         */
        @SerializedName("count")
        public int count; // 数量
        /**
         * Unlike the outer lists this has no initializer, so a missing key leaves it null; check
         * before iterating.
         */
        @SerializedName("data")
        public List<IdCardEntry> data; // 数据

        // 单个身份证的数据
        public static class IdCardEntry {
            @SerializedName("card_id")
            public int cardId; // 身份ID
            /**
             * An int here, unlike the long in IdCardInfo, so larger values fail to parse.
             */
            @SerializedName("used_time")
            public int usedTime; // 使用时间
            @SerializedName("is_certify")
            public int certified; // 标记这个身份是否已经认证
            @SerializedName("user_id")
            public int userId; // 用户ID
            @SerializedName("idnumber")
            public String idNumber; // 身份证号码
            @SerializedName("name")
            public String name; // 持证人的姓名
            @SerializedName("face")
            public String face; // 人像面
            @SerializedName("inverse")
            public String inverse; // 国徽面
            @SerializedName("addr_id")
            public int addrId; // 地址id
        }
    }

    /**
     * An address record with the same JSON keys as AddressInfo but with the original snake-style
     * Java names, and tel typed as Object.
     */
    public static class AddressEntry {
        @SerializedName("addr_id")
        public int addrId; // 地址id
        @SerializedName("name")
        public String name; // 收货人姓名
        @SerializedName("addr_code_string")
        public String addrCodeString; // 地址编码
        @SerializedName("area_string")
        public String areaString; // 地址的中文描述
        @SerializedName("area")
        public String area; // 地区
        /**
         * An Object field gets whatever Gson builds from the JSON: a String, a Double for numbers
         * by default, a Map, a List or null. A numeric 100000 therefore arrives as the Double
         * 100000.0.
         */
        @SerializedName("zip")
        public Object zip; // 邮政编码
        @SerializedName("addr")
        public String addr; // 详细的收货地址
        /**
         * Typed as Object, so the same rule as zip applies to the value read here.
         */
        @SerializedName("tel;")
        public Object tel;// 固定电话
        @SerializedName("mobile")
        public String mobile;// 手机号
        /**
         * A raw int flag, 0 when absent.
         */
        @SerializedName("def_addr")
        public int defAddr; // 是否默认
        @SerializedName("used_time")
        public int usedTime; // 使用时间
        @SerializedName("idnumber")
        public String idNumber; // 身份证号码
        @SerializedName("user_id")
        public int userId; // 用户id
    }

    /**
     * The address bound to CheckoutInfo.address. region, detail, phone and defaultAddr read the
     * keys area_string, addr, mobile and def_addr.
     */
    public static class AddressInfo {
        @SerializedName("addr_id")
        public int addressId; // 地址id
        @SerializedName("name")
        public String name; // 收货人姓名
        @SerializedName("addr_code_string")
        public String addrCodeString; // 地址编码
        @SerializedName("area_string")
        public String region; // 地址的中文描述
        @SerializedName("area")
        public String area; // 地区
        @SerializedName("zip")
        public Object zip; // 邮政编码
        @SerializedName("addr")
        public String detail; // 详细的收货地址
        /**
         * A String here, so a numeric JSON value is kept as its text, for example 12345 becomes
         * "12345".
         */
        @SerializedName("tel")
        public String tel;// 固定电话
        @SerializedName("mobile")
        public String phone;// 手机号
        @SerializedName("def_addr")
        public int defaultAddr; // 是否默认
        @SerializedName("used_time")
        public int usedTime; // 使用时间
        @SerializedName("idnumber")
        public String idNumber; // 身份证号码
        @SerializedName("user_id")
        public int userId; // 用户id
    }

    /**
     * One cart line, as held in disabledInvoiceItems. Nested objects stay null when their keys are
     * missing.
     */
    public static class CartItem {
        public static class PromotionInfo {
            // 商品Bean中的一个字Model
            @SerializedName("promotion_price")
            public double promotionPrice; // 商品的促销价格
            @SerializedName("promotion_id")
            public int promotionId; // 商品的活动id
            @SerializedName("promotion_tag")
            public String promotionTag; // 商品的活动标签
            @SerializedName("promotion_name")
            public String promotionName; // 商品的活动名称
            @SerializedName("promotion_type")
            public String type; // 商品的活动类型
        }

        /**
         * All three counts are taken as sent; actual is not computed from total and frozen here.
         */
        public static class StockInfo {
            @SerializedName("total")
            public int total; // 商品的总库存量
            @SerializedName("freeze")
            public int frozen; // 商品的冻结数量
            @SerializedName("real")
            public int actual; // 商品的真实库存量
        }

        public static class CommissionInfo {
            @SerializedName("rate")
            public String rate; // 佣金率
        }

        @SerializedName("promotion")
        public PromotionInfo promotion; // 商品的promotion
        /**
         * A String, so a JSON number such as 12.5 is stored as the text "12.5". It must be parsed
         * before any arithmetic.
         */
        @SerializedName("price")
        public String price; // 商品的价格
        @SerializedName("weight")
        public String weight; // 商品的重量
        @SerializedName("user_ident")
        public String userIdent;
        @SerializedName("art_no")
        public String artNo;
        @SerializedName("barcode")
        public String barcode; // 商品的条码
        @SerializedName("status")
        public String status; // 商品的状态
        @SerializedName("good_type")
        public String goodType; // 商品的类型
        @SerializedName("spec_info")
        public String specInfo; // 商品的spec_info
        /**
         * An Object field, filled with whatever Gson builds from the JSON, the same as zip.
         */
        @SerializedName("params")
        public Object params;
        @SerializedName("cat_id")
        public int catId; // 商品的分类id
        @SerializedName("commission_user_id")
        public String commissionUserId; // 商品的推荐用户的id
        @SerializedName("image_default_id")
        public String imageDefaultId; // 商品默认图片的id
        @SerializedName("parent_id")
        public int parentId; // 商品的父id
        @SerializedName("title")
        public String title; // 商品的Title
        @SerializedName("valid")
        public int valid; // 标记是否有效
        /**
         * An Object field like params: a number arrives as a Double by default.
         */
        @SerializedName("package_id")
        public Object packageId;
        @SerializedName("cart_id")
        public int cartId; // 商品在购物车中的id
        @SerializedName("shop_id")
        public int shopId; // 商店的id
        @SerializedName("repo_id")
        public int repoId; // 商品仓库的Id
        @SerializedName("repo_name")
        public String repoName; // 商品仓库的Name
        /**
         * deleted, checked and valid are raw ints, each 0 when the key is missing.
         */
        @SerializedName("is_del")
        public int deleted;
        @SerializedName("is_checked")
        public int checked; // 商品是否被选中
        @SerializedName("sku_id")
        public int skuId; // 商品的sku的Id
        @SerializedName("item_id")
        public int itemId;
        /**
         * The stock block is named store in JSON and is null when absent.
         */
        @SerializedName("store")
        public StockInfo store;
        @SerializedName("show_business")
        public boolean showBusiness;
        /**
         * 0 when the key is missing.
         */
        @SerializedName("quantity")
        public int quantity;
        @SerializedName("obj_type")
        public String objType;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("type")
        public String type;
        @SerializedName("extra_info")
        public String extraInfo;
        @SerializedName("is_ecard")
        public int ecard;
        @SerializedName("obj_ident")
        public String objIdent;
        /**
         * A double, while price is a String, so the two need different handling when compared.
         */
        @SerializedName("market_price")
        public double marketPrice;
        @SerializedName("selected_promotion")
        public String selectedPromotion;
        @SerializedName("cat_primary_name")
        public String catPrimaryName; // 一级分类的名称
        @SerializedName("cat_secondary_name")
        public String catSecondaryName; // 二级分类的名称
        @SerializedName("cat_tertiary_name")
        public String catTertiaryName; // 三级分类的名称
        /**
         * Read as an int, so values above 2147483647 would fail to parse.
         */
        @SerializedName("modified_time")
        public int modifiedTime; // 修改时间
        @SerializedName("supplier_name")
        public String supplierName; // 供应商名字
        @SerializedName("buy_type")
        public int buyType; // 购买类型
        /**
         * The rate inside is a String and needs parsing before use as a number.
         */
        @SerializedName("commission")
        public CommissionInfo commission;
        @SerializedName("tax_rate")
        public String taxRate;
        @SerializedName("created_time")
        public int createdTime; // 添加时间
        @SerializedName("delivery_id")
        public int deliveryId; // 配送的id
    }
}
