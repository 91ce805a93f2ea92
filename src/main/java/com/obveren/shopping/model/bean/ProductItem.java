/*
 * Holds one product as Gson reads it from JSON, with tags nested as ProductTag objects. equals and
 * hashCode cover all fourteen fields, so two items compare equal only when every field matches.
 * Prices arrive and are kept as Strings, so equality is textual: a price of "1.0" and one of
 * "1.00" make two items unequal.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductItem {
    //商品数据
    @SerializedName("title")
    public String title; //商品标题
    @SerializedName("item_id")
    public int itemId; //商品id
    @SerializedName("H5_pic")
    public String h5Pic; //商品封面url
    @SerializedName("image_default_id")
    public String imageDefaultId; //商品封面key
    /**
     * This JSON key is distinct from image_default_id above, differing only in where the
     * underscore sits; each key fills its own field, and both fields take part in equals.
     */
    @SerializedName("imageDefault_id")
    public String imageDefaultKey; //商品封面key
    @SerializedName("itemLink")
    public String itemLink; //商品详情连接
    @SerializedName("price")
    public String price; //商品现价
    @SerializedName("mkt_price")
    public String mktPrice; //商品原价
    @SerializedName("warehouse")
    public String warehouse;
    @SerializedName("activityTag")
    public String activityTag;
    @SerializedName("activityTagList")
    public List<String> activityTagList;
    @SerializedName("real_store")
    public int realStore;
    @SerializedName("promotion_price")
    public String promotionPrice;
    @SerializedName("tags")
    public List<ProductTag> tags;


    public static class ProductTag {
        @SerializedName("title")
        public String title;
        /**
         * Starts as #000000, and Gson keeps that value when the JSON omits color, because it
         * builds ProductTag through its no-argument constructor. An explicit null in the JSON
         * overwrites it with null.
         */
        @SerializedName("color")
        public String color = "#000000";
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductItem that = (ProductItem) o;

        // The primitive ints are checked first, then each reference field with a null-safe test in
        // which two nulls match.
        if (itemId != that.itemId) return false;
        if (realStore != that.realStore) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (imageDefaultId != null ? !imageDefaultId.equals(that.imageDefaultId) : that.imageDefaultId != null) return false;
        if (h5Pic != null ? !h5Pic.equals(that.h5Pic) : that.h5Pic != null) return false;
        if (price != null ? !price.equals(that.price) : that.price != null) return false;
        if (mktPrice != null ? !mktPrice.equals(that.mktPrice) : that.mktPrice != null) return false;
        if (imageDefaultKey != null ? !imageDefaultKey.equals(that.imageDefaultKey) : that.imageDefaultKey != null) return false;
        if (itemLink != null ? !itemLink.equals(that.itemLink) : that.itemLink != null) return false;
        if (warehouse != null ? !warehouse.equals(that.warehouse) : that.warehouse != null) return false;
        if (activityTag != null ? !activityTag.equals(that.activityTag) : that.activityTag != null) return false;
        // List.equals compares activityTagList element by element in order, so the same tags in
        // another order make the items unequal.
        if (activityTagList != null ? !activityTagList.equals(that.activityTagList) : that.activityTagList != null) return false;
        if (promotionPrice != null ? !promotionPrice.equals(that.promotionPrice) : that.promotionPrice != null) return false;
        return tags != null ? tags.equals(that.tags) : that.tags == null;
    }

    @Override
    public int hashCode() {
        // Starts from itemId and folds in each field with multiplier 31 in a fixed order;
        // reordering these lines changes the hash values but not equality.
        int result = itemId;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (imageDefaultId != null ? imageDefaultId.hashCode() : 0);
        result = 31 * result + (h5Pic != null ? h5Pic.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (mktPrice != null ? mktPrice.hashCode() : 0);
        result = 31 * result + (imageDefaultKey != null ? imageDefaultKey.hashCode() : 0);
        result = 31 * result + (itemLink != null ? itemLink.hashCode() : 0);
        result = 31 * result + (warehouse != null ? warehouse.hashCode() : 0);
        result = 31 * result + (activityTag != null ? activityTag.hashCode() : 0);
        result = 31 * result + (activityTagList != null ? activityTagList.hashCode() : 0);
        result = 31 * result + realStore;
        result = 31 * result + (promotionPrice != null ? promotionPrice.hashCode() : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        return result;
    }
}
