/*
 * Binds the cart JSON into objects for Gson, which matches each field to the key named in its
 * @SerializedName annotation, not to the Java name. Renaming a field is therefore harmless, while
 * editing an annotation string silently stops that key from loading. The root carries checkout
 * flags, the per-shop groups under cart, a CartShopItem list under no_store and the grand totals
 * under total. Each CartShop holds item lists in objects and exchange, a subtotal in total, and a
 * per-repo breakdown in repoGroup whose items add their own total_* shares. No class has logic and
 * no field has an initializer, so a missing key leaves null, 0 or false.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class CartResponse {

    /**
     * tel and zip are declared Object, so their Java type follows the JSON. A quoted value gives a
     * String, a bare number gives a Double (100000 reads as 100000.0), an object gives a map and
     * null stays null. Cast only after an instanceof check.
     */
    public static class Address {
        @SerializedName("def_addr")
        public int defAddr;

        @SerializedName("mobile")
        public String mobile;

        @SerializedName("tel")
        public Object tel;

        @SerializedName("used_time")
        public int usedTime;

        @SerializedName("user_id")
        public int userId;

        @SerializedName("addr_code_string")
        public String addrCodeString;

        /**
         * The ids here are ints. An id beyond Integer.MAX_VALUE, or a non-numeric string, makes
         * Gson throw JsonSyntaxException for the whole response rather than leave this field at 0.
         */
        @SerializedName("addr_id")
        public int addrId;

        @SerializedName("name")
        public String name;

        @SerializedName("area")
        public String area;

        @SerializedName("area_string")
        public String areaString;

        @SerializedName("idnumber")
        public String idNumber;

        @SerializedName("zip")
        public Object zip;

        @SerializedName("addr")
        public String addr;
    }

    /**
     * Every amount here is a String, so Gson keeps the server's text: a JSON number 12.5 becomes
     * "12.5" and a quoted "12.50" stays "12.50". Parse it, for example with BigDecimal, before
     * adding or comparing. Compared as strings, "9.00" sorts above "10.00".
     */
    public static class CartTotal {
        @SerializedName("payment")
        public String amount; // 实付

        /**
         * The Java names do not say which coupon is which. couponTotal reads
         * total_discount_coupon_platform and discount reads total_discount_coupon_shop, so go by
         * the annotation when matching server fields.
         */
        @SerializedName("total_discount_coupon_platform")
        public String couponTotal; // 平台券优惠

        @SerializedName("total_discount_coupon_shop")
        public String discount; // 店铺券优惠

        @SerializedName("total_discount_promotion")
        public String activityMoney; // 活动优惠

        @SerializedName("total_discount_red_packet")
        public String redPacketMoney; // 红包

        @SerializedName("total_dlyfee")
        public String transportMoney; // 运费

        @SerializedName("total_price")
        public String productMoney; // 商品金额

        /**
         * Quantity and weight are text too, so a total like "3" must be parsed before it is used
         * as a count or checked against the per-line int quantities.
         */
        @SerializedName("total_quantity")
        public String totalQuantity;

        @SerializedName("total_tax")
        public String taxMoney; // 税费

        @SerializedName("total_weight")
        public String totalWeight;

        /**
         * Read from its own key, not summed from couponTotal and discount; nothing here checks
         * that the three agree.
         */
        @SerializedName("total_discount_coupon")
        public String couponMoney; // 优惠券优惠合计
        @SerializedName("total_discount_dlyfee")
        public String shippingDiscount; // 运费优惠
        /**
         * A separate key from payment, which lands in amount. Both are kept exactly as sent, with
         * no check that they match.
         */
        @SerializedName("total_fee")
        public String totalMoney; // 应付总额
    }

    /**
     * Shares most keys with CartShopItem but types several differently. extra_info,
     * commission_user_id and buy_type are Object here, where CartShopItem types them String,
     * String and int. Data cannot be copied between the two classes field for field without
     * conversion.
     */
    public static class CartItem {
        @SerializedName("price")
        public String price;
        @SerializedName("repo_name")
        public String repoName;
        @SerializedName("shop_id")
        public int shopId;

        /**
         * Reuses CartShopItem's nested promotion class instead of a class of its own. Any field
         * added to or renamed in CartShopItemPromotion changes how this key is read as well.
         */
        @SerializedName("promotion")
        public CartShop.CartShopItem.CartShopItemPromotion promotion;
        @SerializedName("selected_promotion")
        public String selectedPromotion;
        @SerializedName("repo_id")
        public int repoId;
        @SerializedName("status")
        public String status;
        /**
         * quantity is an int per line while total_quantity in the totals is a String, so comparing
         * a sum of lines with a total needs parsing first.
         */
        @SerializedName("quantity")
        public int quantity;
        /**
         * Unlike price, which stays text, market_price is read as a double. A quoted numeric
         * string is accepted too, but non-numeric text makes the parse fail with an exception.
         */
        @SerializedName("market_price")
        public double marketPrice;
        @SerializedName("type")
        public String type;
        @SerializedName("extra_info")
        public Object extraInfo;
        @SerializedName("weight")
        public String weight;
        @SerializedName("commission")
        public CartItemCommission commission;

        /**
         * params and extra_info take whatever JSON shape arrives. Gson gives a map for an object,
         * a list for an array, a Double for a number, or a String.
         */
        @SerializedName("params")
        public Object params;
        @SerializedName("parent_id")
        public int parentId;
        @SerializedName("commission_user_id")
        public Object commissionUserId;
        @SerializedName("user_ident")
        public String userIdent;
        @SerializedName("user_id")
        public int userId;
        @SerializedName("cat_id")
        public int catId;
        @SerializedName("created_time")
        public int createdTime;
        @SerializedName("modified_time")
        public int modifiedTime;
        @SerializedName("tax_rate")
        public String taxRate;
        @SerializedName("art_no")
        public String artNo;
        @SerializedName("supplier_name")
        public String supplierName;
        @SerializedName("is_ecard")
        public int isEcard;
        @SerializedName("title")
        public String title;
        @SerializedName("good_type")
        public String goodType;
        @SerializedName("spec_info")
        public String specInfo;
        /**
         * show_business must arrive as a JSON boolean or as text. The text "true" reads as true
         * and any other text reads as false, while a 0/1 number fails the parse, unlike the 0/1
         * int flags nearby.
         */
        @SerializedName("show_business")
        public boolean showBusiness;
        @SerializedName("delivery_id")
        public int deliveryId;
        @SerializedName("image_default_id")
        public String imageDefaultId;
        @SerializedName("is_del")
        public int isDel;
        @SerializedName("cat_secondary_name")
        public String catSecondaryName;
        @SerializedName("cat_primary_name")
        public String catPrimaryName;
        @SerializedName("item_id")
        public int itemId;
        @SerializedName("cat_tertiary_name")
        public String catTertiaryName;
        @SerializedName("cart_id")
        public int cartId;
        @SerializedName("barcode")
        public String barcode;
        @SerializedName("package_id")
        public Object packageId;
        /**
         * Flags such as is_checked, is_del and valid are raw ints. Nothing here limits them to 0
         * or 1.
         */
        @SerializedName("is_checked")
        public int isChecked;
        @SerializedName("buy_type")
        public Object buyType;
        @SerializedName("valid")
        public int valid;

        /**
         * store stays null when the key is missing, so read its counts behind a null check.
         */
        @SerializedName("store")
        public CartItemStock store;
        @SerializedName("obj_ident")
        public String objIdent;
        /**
         * The same key no_store is a boolean on a line but a List of CartShopItem on the root. The
         * declared type decides which shape Gson expects, and the other shape under that key fails
         * the parse.
         */
        @SerializedName("no_store")
        public boolean noStore;
        @SerializedName("sku_id")
        public int skuId;
        @SerializedName("obj_type")
        public String objType;

        public static class CartItemCommission {
            @SerializedName("rate")
            public String rate;
        }

        /**
         * Has the same three keys as CartShopItemStock and CartShopRepoItemStock but is a distinct
         * class. Instances are not assignable between them, and copying means setting the three
         * ints one by one.
         */
        public static class CartItemStock {
            @SerializedName("total")
            public int totalCount;
            @SerializedName("freeze")
            public int freezeCount;
            @SerializedName("real")
            public int realCount;
        }
    }

    /**
     * Gson finds no no-argument constructor here, so it creates instances without running either
     * constructor. Fields absent from the JSON stay null or 0, and the constructors only shape
     * objects built by hand.
     */
    public static class CartShop {
        @SerializedName("shop_alias_name")
        public String shopAliasName;
        @SerializedName("shop_attr")
        public String shopAttr;
        @SerializedName("shop_id")
        public int shopId;
        @SerializedName("shop_name")
        public String shopName;
        @SerializedName("shop_type")
        public String shopType;
        /**
         * objects and exchange are both CartShopItem lists and either is null when its key is
         * missing. An item's isExchange comes only from its own key, not from which list holds it.
         */
        @SerializedName("object")
        public List<CartShopItem> objects;
        @SerializedName("exchange")
        public List<CartShopItem> exchange;
        @SerializedName("total")
        public CartShopTotal total;
        /**
         * A separate breakdown by repo whose items are CartShopRepoItem, a different class from
         * the CartShopItem entries in objects.
         */
        @SerializedName("repo_group")
        public List<CartShopRepo> repoGroup;
        @SerializedName("customer_service_id")
        public String customerServiceId;
        @SerializedName("delivery_ids")
        public String deliveryIds;
        /**
         * An int, while total.itemCount for the same shop is text, so the two need parsing before
         * they can be compared.
         */
        @SerializedName("item_num")
        public int itemNum;

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show through
         * objects. Every other field stays null or 0, including shopName, total and shopId.
         */
        public CartShop(List<CartShopItem> objects) {
            this.objects = objects;
        }

        /**
         * Sets eight of the twelve fields. exchange, customerServiceId and deliveryIds stay null
         * and itemNum stays 0, and both lists are kept by reference.
         */
        public CartShop(List<CartShopItem> objects, String shopAliasName, String shopAttr, int shopId, String shopName, String shopType, CartShopTotal total, List<CartShopRepo> repoGroup) {
            this.objects = objects;
            this.shopAliasName = shopAliasName;
            this.shopAttr = shopAttr;
            this.shopId = shopId;
            this.shopName = shopName;
            this.shopType = shopType;
            this.total = total;
            this.repoGroup = repoGroup;
        }

        /**
         * Used for the shop's objects and exchange lists and for the root's no_store list. Its
         * keys overlap CartItem and CartShopRepoItem, but its own types rule here, for example
         * String for extra_info and int for buy_type.
         */
        public static class CartShopItem {
            @SerializedName("price")
            public String price;
            @SerializedName("parent_id")
            public int parentId;
            @SerializedName("repo_id")
            public int repoId;
            @SerializedName("repo_name")
            public String repoName;
            @SerializedName("shop_id")
            public int shopId;
            @SerializedName("promotion")
            public CartShopItemPromotion promotion;
            @SerializedName("selected_promotion")
            public String selectedPromotion;
            @SerializedName("status")
            public String status;
            @SerializedName("quantity")
            public int quantity;
            @SerializedName("sku_id")
            public int skuId;
            /**
             * Read from the item's own type key, not from the shop's shop_type, so two items in
             * one shop can differ.
             */
            @SerializedName("type")
            public String shopType; // Direct直邮/Bonded保税
            @SerializedName("weight")
            public String weight;
            @SerializedName("user_id")
            public int userId;
            @SerializedName("spec_info")
            public String specInfo;

            @SerializedName("store")
            public CartShopItemStock store;
            @SerializedName("is_ecard")
            public int isEcard;
            @SerializedName("cart_id")
            public int cartId;
            @SerializedName("tax_rate")
            public String taxRate;
            @SerializedName("created_time")
            public int createdTime;
            @SerializedName("user_ident")
            public String userIdent;
            @SerializedName("modified_time")
            public int modifiedTime;
            @SerializedName("supplier_name")
            public String supplierName;
            @SerializedName("title")
            public String title;
            @SerializedName("item_id")
            public int itemId;
            @SerializedName("show_business")
            public boolean showBusiness;
            @SerializedName("market_price")
            public double marketPrice;

            @SerializedName("is_del")
            public int isDel;
            @SerializedName("is_checked")
            public int isChecked;
            @SerializedName("obj_ident")
            public String objIdent;
            @SerializedName("obj_type")
            public String objType;

            /**
             * The key is camelCase, unlike its snake_case neighbours. A JSON is_exchange would be
             * ignored and leave this false.
             */
            @SerializedName("isExchange")
            public boolean isExchange;
            @SerializedName("package_id")
            public Object packageId;

            @SerializedName("params")
            public Object params;
            /**
             * null when the key is missing, but an empty list for a JSON [], so test both before
             * showing gifts.
             */
            @SerializedName("gifts")
            public List<CartShopItemGift> gifts;
            @SerializedName("is_gray")
            public int isGray;
            @SerializedName("good_type")
            public String goodType;
            @SerializedName("image_default_id")
            public String imageDefaultId;

            @SerializedName("art_no")
            public String artNo;
            @SerializedName("barcode")
            public String barcode;
            @SerializedName("buy_type")
            public int buyType;
            @SerializedName("cat_secondary_name")
            public String catSecondaryName;
            @SerializedName("cat_primary_name")
            public String catPrimaryName;
            @SerializedName("commission")
            public CartShopItemCommission commission;
            @SerializedName("commission_user_id")
            public String commissionUserId;
            @SerializedName("cat_id")
            public int catId;
            @SerializedName("delivery_id")
            public int deliveryId;
            @SerializedName("extra_info")
            public String extraInfo;
            /**
             * A separate key from created_time; both are ints and Gson fills them independently.
             */
            @SerializedName("int_created_time")
            public int intCreatedTime;
            @SerializedName("cat_tertiary_name")
            public String catTertiaryName;
            @SerializedName("valid")
            public int valid;
            @SerializedName("no_store")
            public boolean noStore;

            public static class CartShopItemGift {
                @SerializedName("gift_num")
                public int giftNum;
                @SerializedName("title")
                public String title;
                @SerializedName("is_gray")
                public int isGray;
            }

            /**
             * promotion_type lands in a field named type and promotion_price in price as a double.
             * CartItem reuses this class, while CartShopRepoItem keeps its own copy whose type
             * field is named promotionType.
             */
            public static class CartShopItemPromotion {
                @SerializedName("promotion_name")
                public String promotionName;
                @SerializedName("promotion_tag")
                public String promotionTag;
                @SerializedName("promotion_type")
                public String type;
                @SerializedName("promotion_price")
                public double price;
                @SerializedName("promotion_id")
                public int promotionId;
            }

            public static class CartShopItemStock {
                @SerializedName("total")
                public int totalCount;
                @SerializedName("freeze")
                public int freezeCount;
                @SerializedName("real")
                public int realCount;
            }

            public static class CartShopItemCommission {
                @SerializedName("rate")
                public String rate;
            }

            /**
             * Holds the same three parts and keys as CartShopRepoItemMarks, but under the Java
             * names business and rules.
             */
            public static class CartShopItemMarks {
                @SerializedName("business")
                public CartShopItemBusiness business;

                @SerializedName("invest")
                public CartShopItemInvest invest;

                @SerializedName("installment")
                public CartShopItemInstallment installment;

                public static class CartShopItemBusiness {
                    @SerializedName("sell_price")
                    public String sellPrice;
                    /**
                     * Gson builds a HashMap because the field declares that concrete type. A
                     * numeric value arrives as its text, so 9.9 becomes "9.9", while an object as
                     * a value or a repeated key makes the parse throw.
                     */
                    @SerializedName("rules")
                    public HashMap<String, String> rules;
                }

                public static class CartShopItemInvest {
                    /**
                     * Bound to a JSON property literally named key, so the detail is found only
                     * under that exact name.
                     */
                    @SerializedName("key")
                    public CartShopItemInvestDetail key;

                    public static class CartShopItemInvestDetail {
                        @SerializedName("invest")
                        public String invest;
                        @SerializedName("profit")
                        public String profit;
                        @SerializedName("period")
                        public String period;
                    }
                }

                public static class CartShopItemInstallment {
                    @SerializedName("strategy")
                    public String strategy;
                }
            }
        }

        /**
         * Uses many of the same keys as CartTotal under different Java names, for example
         * total_price as goodsPrice here and productMoney there. Money stays text as in CartTotal.
         */
        public static class CartShopTotal {
            @SerializedName("payment")
            public String payment;
            @SerializedName("total_discount_coupon_platform")
            public String totalDiscountCouponPlatform;
            @SerializedName("total_discount_coupon_shop")
            public String totalDiscountCouponShop;
            @SerializedName("total_discount_promotion")
            public String discount; // 优惠
            @SerializedName("total_dlyfee")
            public String deliveryFee; // 运费
            @SerializedName("total_price")
            public String goodsPrice; // 商品金额
            @SerializedName("total_quantity")
            public String itemCount; // 件数
            @SerializedName("total_tax")
            public String tax; // 税费
            @SerializedName("total_weight")
            public String totalWeight;
            /**
             * A camelCase key read as a boolean; when it is absent, showTax stays false.
             */
            @SerializedName("showTaxPrice")
            public boolean showTax; // 是否显示税费
        }

        /**
         * Subtotals per repo, all amounts kept as text, with the lines that make them up in items.
         */
        public static class CartShopRepo {
            @SerializedName("shop_id")
            public int shopId;
            @SerializedName("repo_id")
            public int repoId;
            /**
             * An int flag, while total_bonded_direct below is a String amount. Each needs its own
             * handling.
             */
            @SerializedName("have_bonded_direct")
            public int haveBondedDirect;
            @SerializedName("total_dlyfee")
            public String totalDlyfee;
            @SerializedName("total_tax")
            public String totalTax;
            @SerializedName("delivery_ids")
            public String deliveryIds;
            @SerializedName("total_weight")
            public String totalWeight;
            @SerializedName("payment")
            public String payment;
            @SerializedName("total_price")
            public String totalPrice;
            @SerializedName("total_quantity")
            public String totalQuantity;
            @SerializedName("total_bonded_direct")
            public String totalBondedDirect;
            @SerializedName("total_discount_coupon_platform")
            public String totalDiscountCouponPlatform;
            @SerializedName("total_discount_coupon_shop")
            public String totalDiscountCouponShop;
            @SerializedName("total_discount_promotion")
            public String totalDiscountPromotion;
            @SerializedName("items")
            public List<CartShopRepoItem> items;

            /**
             * Repeats most CartShopItem keys and adds per-line total_discount_*, total_dlyfee and
             * total_tax shares, plus marks and addressInfo.
             */
            public static class CartShopRepoItem {
                @SerializedName("price")
                public String price;
                @SerializedName("parent_id")
                public int parentId;
                @SerializedName("repo_id")
                public int repoId;
                @SerializedName("repo_name")
                public String repoName;
                @SerializedName("shop_id")
                public int shopId;
                @SerializedName("promotion")
                public CartShopRepoItemPromotion promotion;
                @SerializedName("selected_promotion")
                public String selectedPromotion;
                @SerializedName("status")
                public String status;
                @SerializedName("quantity")
                public int quantity;
                @SerializedName("market_price")
                public double marketPrice;
                @SerializedName("sku_id")
                public int skuId;
                @SerializedName("type")
                public String type;
                @SerializedName("weight")
                public String weight;
                @SerializedName("user_id")
                public int userId;
                @SerializedName("spec_info")
                public String specInfo;

                @SerializedName("store")
                public CartShopRepoItemStock store;
                @SerializedName("is_ecard")
                public int isEcard;
                @SerializedName("cart_id")
                public int cartId;
                @SerializedName("tax_rate")
                public String taxRate;
                @SerializedName("created_time")
                public int createdTime;
                @SerializedName("user_ident")
                public String userIdent;
                @SerializedName("modified_time")
                public int modifiedTime;
                @SerializedName("supplier_name")
                public String supplierName;
                @SerializedName("title")
                public String title;
                @SerializedName("item_id")
                public int itemId;
                @SerializedName("show_business")
                public boolean showBusiness;

                @SerializedName("total_discount_coupon_platform")
                public String totalDiscountCouponPlatform;
                @SerializedName("total_discount_coupon_shop")
                public String totalDiscountCouponShop;
                @SerializedName("total_discount_promotion")
                public String totalDiscountPromotion;
                /**
                 * The same key that CartTotal maps to transportMoney and CartShopTotal to
                 * deliveryFee; here it holds one line's share as text.
                 */
                @SerializedName("total_dlyfee")
                public String totalAmount; // 分摊运费
                @SerializedName("total_tax")
                public String totalTax;
                @SerializedName("valid")
                public int valid;

                @SerializedName("is_checked")
                public int isChecked;
                @SerializedName("is_del")
                public int isDel;
                @SerializedName("obj_ident")
                public String objIdent;
                @SerializedName("obj_type")
                public String objType;
                @SerializedName("no_store")
                public boolean noStore;
                @SerializedName("package_id")
                public Object packageId;
                @SerializedName("good_type")
                public String goodType;

                /**
                 * Declared Object, so a JSON object arrives as a Gson LinkedTreeMap, not as
                 * Address. Converting it takes a second Gson pass.
                 */
                @SerializedName("addressInfo")
                public Object addressInfo;
                @SerializedName("image_default_id")
                public String imageDefaultId;
                @SerializedName("extra_info")
                public String extraInfo;

                @SerializedName("barcode")
                public String barcode;
                @SerializedName("buy_type")
                public int buyType;
                @SerializedName("delivery_id")
                public int deliveryId;
                @SerializedName("cat_id")
                public int catId;
                @SerializedName("cat_primary_name")
                public String catPrimaryName;
                @SerializedName("cat_secondary_name")
                public String catSecondaryName;
                @SerializedName("cat_tertiary_name")
                public String catTertiaryName;
                @SerializedName("commission")
                public CartShopRepoItemCommission commission;
                @SerializedName("commission_user_id")
                public String commissionUserId;

                @SerializedName("art_no")
                public String artNo;

                /**
                 * null unless the line carries marks; each of its three parts can be null on its
                 * own as well.
                 */
                @SerializedName("marks")
                public CartShopRepoItemMarks marks;

                public static class CartShopRepoItemPromotion {
                    @SerializedName("promotion_name")
                    public String promotionName;
                    @SerializedName("promotion_tag")
                    public String promotionTag;
                    @SerializedName("promotion_type")
                    public String promotionType;
                    @SerializedName("promotion_price")
                    public double price;
                    @SerializedName("promotion_id")
                    public int promotionId;
                }

                public static class CartShopRepoItemStock {
                    @SerializedName("total")
                    public int totalCount;
                    @SerializedName("freeze")
                    public int freezeCount;
                    @SerializedName("real")
                    public int realCount;
                }

                public static class CartShopRepoItemCommission {
                    @SerializedName("rate")
                    public String rate;
                }

                public static class CartShopRepoItemMarks {
                    /**
                     * Bound to the key business even though the field is named bulkPrice.
                     */
                    @SerializedName("business")
                    public CartShopRepoItemBusiness bulkPrice; // 企业购阶梯价

                    @SerializedName("invest")
                    public CartShopRepoItemInvest invest;

                    @SerializedName("installment")
                    public CartShopRepoItemInstallment installment;

                    public static class CartShopRepoItemBusiness {
                        @SerializedName("sell_price")
                        public String sellPrice;
                        /**
                         * Bound to the key rules; keys and values both stay text, and numeric
                         * values arrive as their digits.
                         */
                        @SerializedName("rules")
                        public HashMap<String, String> prices;
                    }

                    public static class CartShopRepoItemInvest {
                        @SerializedName("key")
                        public CartShopRepoItemInvestDetail key;

                        public static class CartShopRepoItemInvestDetail {
                            @SerializedName("invest")
                            public String invest;
                            @SerializedName("profit")
                            public String profit;
                            @SerializedName("period")
                            public String period;
                        }
                    }

                    public static class CartShopRepoItemInstallment {
                        @SerializedName("strategy")
                        public String strategy;
                    }
                }
            }
        }
    }

    @SerializedName("type")
    public String type;

    /**
     * The is_* flags on the root are read into ints named without the prefix. Their raw values are
     * kept as sent.
     */
    @SerializedName("is_no_region")
    public int noRegion;
    @SerializedName("over_buy_limit")
    public int overBuyLimit;
    @SerializedName("is_over_seas")
    public int overSeas;
    /**
     * A camelCase key read as a boolean. A 0/1 number here would fail the parse.
     */
    @SerializedName("isNeedCard")
    public boolean needCard;

    /**
     * null when the key is missing, so check before iterating.
     */
    @SerializedName("cart")
    public List<CartShop> cart;

    /**
     * Shares the key no_store with the per-line boolean but is read here as a list of
     * CartShopItem.
     */
    @SerializedName("no_store")
    public List<CartShop.CartShopItem> noStore;
    @SerializedName("total")
    public CartTotal total;
}
