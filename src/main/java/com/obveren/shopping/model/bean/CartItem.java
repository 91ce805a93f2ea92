/*
 * Represents one cart line. The first block of fields takes server JSON through @SerializedName
 * keys, and the fields from imageUrl down have no annotation. Several of those later fields share
 * names and types with CartResult.ShopCart and ShopCart.ActivityInfo, so shop and activity data
 * can be copied onto each item. Nested classes hold marks, stock, promotion and gift details.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class CartItem {
    @SerializedName("cart_id")
    public int cartId;
    @SerializedName("title")
    public String title;
    public String subtitle;
    @SerializedName("spec_info")
    public String specInfo;
    public String note;
    @SerializedName("quantity")
    public int quantity;
    @SerializedName("status")
    public String status;
    @SerializedName("is_gray")
    public int isGray;
    @SerializedName("is_del")
    public int isDel;
    @SerializedName("obj_type")
    public String objType;
    @SerializedName("obj_ident")
    public String objIdent;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("user_ident")
    public String userIdent;
    @SerializedName("modified_time")
    public int modifiedTime;
    @SerializedName("created_time")
    public int createdTime;
    @SerializedName("sku_id")
    public int skuId;
    @SerializedName("shop_id")
    public int shopId;
    @SerializedName("repo_id")
    public int repoId;
    @SerializedName("repo_name")
    public String repoName;
    @SerializedName("barcode")
    public String barcode;
    @SerializedName("art_no")
    public String artNo;
    @SerializedName("price")
    public double price;
    @SerializedName("market_price")
    public double marketPrice;
    @SerializedName("weight")
    public double weight;
    @SerializedName("item_id")
    public int itemId;
    @SerializedName("type")
    public String type;
    @SerializedName("store")
    public StoreInfo store;
    @SerializedName("image_default_id")
    public String imageDefaultId;
    @SerializedName("parent_id")
    public int parentId;
    @SerializedName("selected_promotion")
    public String selectedPromotion;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON: an object becomes a
     * LinkedTreeMap, an array a List, a number a Double, and null leaves the field null.
     */
    @SerializedName("params")
    public Object params;
    /**
     * Also an Object, so a numeric id arrives as a Double such as 12.0 rather than as an int.
     */
    @SerializedName("package_id")
    public Object packageId;
    @SerializedName("promotion")
    public PromotionInfo promotion;
    @SerializedName("is_checked")
    public int isChecked;
    @SerializedName("valid")
    public int valid;
    @SerializedName("promotion_id")
    public int promotionId;
    @SerializedName("in_promotion_time")
    public boolean inPromotionTime;
    @SerializedName("good_type")
    public String goodType;
    @SerializedName("show_business")
    public boolean showBusiness;
    @SerializedName("marks")
    public Marks marks;
    public List<String> tags;
    @SerializedName("gifts")
    public List<GiftItem> gifts;
    @SerializedName("no_store")
    public boolean noStore;
    @SerializedName("tax")
    public String tax;
    @SerializedName("tax_rate")
    public String taxRate;

    public String imageUrl;
    public boolean selected; // 店铺全选
    public boolean disabled;
    /**
     * Starts false because Gson builds CartItem through its implicit no-argument constructor,
     * which runs this initializer before any JSON value is applied.
     */
    public boolean isEditing = false;
    public int count;
    public boolean inValid;
    public int stockLimit;
    public int maxQuantity;
    public int minQuantity;
    public boolean checkedOut;
    public String description;
    public String hint;
    public boolean collapsed;
    public int position;
    public String key;
    public int groupIndex;
    public int rowIndex;
    public int sortIndex;
    public boolean visible;
    /**
     * Has the same element type as ShopCart.activities, so a shop's list can be assigned here
     * directly.
     */
    public List<CartResult.ShopCart.ActivityInfo> activities;
    public String displayName;
    public String label;
    /**
     * CartTotal is also the type of ActivityInfo.total and ShopCart.totalCart, so those objects
     * can be referenced here without conversion.
     */
    public CartTotal priceInfo; // 活动合计
    public CartTotal totalCart; // 店铺合计
    public int level;
    public int rank;

    // 列表位置：店铺/活动第一/最后一个商品为 1，否则为 2；activityGroup 为活动分组id
    public int firstInShop;
    public int lastInShop;
    public int activityGroup;
    public int firstInActivity;
    public int lastInActivity;
    public boolean taxExpanded; // 展开税率说明
    public boolean isExchangeItem; // 换购商品（注定选中）
    public int hasExchangeItem; // 该组已有换购商品(1)
    // 所在店铺的信息（见 CartResult.ShopCart）
    public int overBuyLimit;
    /**
     * These fields, together with overBuyLimit above, match CartResult.ShopCart's fields of the
     * same names and types.
     */
    public String shopAliasName;
    public String shopOpenState;
    public String shopName;
    public String shopType;
    public int sortTime;
    // 所在活动的信息（见 CartResult.ShopCart.ActivityInfo）
    public boolean isSatisfied;
    /**
     * These fields match ActivityInfo in type: activityName to name, activityTag to tag,
     * activityType to type, activityRules to rules and activityPromotionId to promotionId.
     * noCapShow, activityUrl and isSatisfied above match fields of the same names.
     */
    public String activityName;
    public int noCapShow;
    public String activityTag;
    public String activityType;
    public List<String> activityRules;
    public String activityUrl;
    public int activityPromotionId;

    public static class Marks {
        @SerializedName("business")
        public PriceInfo business;
    }

    public static class PriceInfo {
        @SerializedName("sell_price")
        public String sellPrice;
        /**
         * Declared as a HashMap, so Gson builds a HashMap for a JSON object of string values. A
         * value that is not a string, such as a nested object, fails to parse.
         */
        @SerializedName("rules")
        public HashMap<String, String> rules;
    }

    public static class StoreInfo {
        @SerializedName("total")
        public int total;
        @SerializedName("real")
        public int real;
        @SerializedName("freeze")
        public int freeze;
    }

    public static class PromotionInfo {
        @SerializedName("promotion_type")
        public String promotionType;
        @SerializedName("promotion_tag")
        public String promotionTag;
        @SerializedName("user_buy_limit")
        public int userBuyLimit;
        @SerializedName("user_buy_count")
        public int userBuyCount;
        @SerializedName("real_store")
        public int realStore;
        @SerializedName("promotion_price")
        public double promotionPrice;
        @SerializedName("in_promotion_time")
        public boolean inPromotionTime;
    }

    public static class GiftItem {
        /**
         * itemId is a String here while CartItem.itemId is an int; Gson's string adapter reads a
         * JSON number into it as text.
         */
        @SerializedName("item_id")
        public String itemId;
        @SerializedName("title")
        public String title;
        @SerializedName("gift_num")
        public int giftNum;
        @SerializedName("is_gray")
        public int isGray;
    }
}
