/*
 * Gson model for one channel card returned by getChannelCards, with nested types for goods
 * variants, shop tags and category tabs. One class carries every card style's fields and type
 * selects the style, so a given card fills only some of them. All nested types implement
 * Serializable because Java serialization of a card walks into its lists and would throw
 * NotSerializableException for any element type that does not.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 频道页卡片（楼层），type 决定卡片样式
 */
public class GoodsItem2 implements Serializable {
    /**
     * An int here, while GoodsInfo.type is a String; the two are parsed independently.
     */
    @SerializedName("type")
    public int type;
    @SerializedName("title")
    public String title;
    @SerializedName("imageSrc")
    public String imageSrc;
    @SerializedName("link")
    public String link;
    /**
     * A float parsed straight from JSON; when the key is missing Gson leaves it at 0.
     */
    @SerializedName("ratio")
    public float ratio;
    @SerializedName("total")
    public int total;
    @SerializedName("itemId")
    public int itemId;
    @SerializedName("price")
    public String price;
    @SerializedName("originPrice")
    public String originPrice;
    @SerializedName("repository")
    public String repository;
    @SerializedName("country")
    public String country;
    @SerializedName("countryLogo")
    public String countryLogo;
    @SerializedName("H5_pic")
    public String h5Pic;
    @SerializedName("soldOut")
    public boolean soldOut;
    @SerializedName("collected")
    public boolean collected;
    @SerializedName("shareUrl")
    public String shareUrl;
    /**
     * A long, so a value beyond the int range (millisecond timestamps, say) still parses.
     */
    @SerializedName("endTime")
    public long endTime;
    /**
     * pageSize and totalPage let a card carry its own paging information.
     */
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("totalPage")
    public int totalPage;
    @SerializedName("categories")
    public List<GoodsCategory> categories;
    @SerializedName("variants")
    public List<GoodsInfo> variants;

    /**
     * Also used as the element type of GoodsListPage.goodsList, so a change here affects both
     * responses.
     */
    public static class GoodsInfo implements Serializable {
        @SerializedName("type")
        public String type;
        @SerializedName("title")
        public String title;
        @SerializedName("imageSrc")
        public String imageSrc;
        @SerializedName("link")
        public String link;
        @SerializedName("price")
        public String price;
        @SerializedName("originPrice")
        public String originPrice;
        @SerializedName("investMoney")
        public String investMoney;
        @SerializedName("repository")
        public String repository;
        @SerializedName("activityTag")
        public String activityTag;
        @SerializedName("H5_pic")
        public String h5Pic;
        @SerializedName("soldOut")
        public boolean soldOut;
        @SerializedName("instalments")
        public boolean instalments;
        /**
         * Each tag brings its own title and color string.
         */
        @SerializedName("shopTags")
        public List<ShopTag> shopTags;
    }

    public static class ShopTag implements Serializable {
        @SerializedName("title")
        public String title;
        @SerializedName("color")
        public String color;
    }

    /**
     * A category tab with a title and a query string.
     */
    public static class GoodsCategory implements Serializable {
        @SerializedName("title")
        public String title;
        @SerializedName("query")
        public String query;
    }
}
