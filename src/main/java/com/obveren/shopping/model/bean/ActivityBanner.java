/*
 * Banner data that Gson fills from JSON, each field bound to its @SerializedName key and grouped
 * into cover, corner, image and action parts; an absent key leaves objects null and floats 0.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class ActivityBanner {

    @SerializedName("cover")
    public CoverModel cover;

    @SerializedName("corner")
    public CornerModel corner;

    @SerializedName("etag")
    public String etag;

    // 首页悬浮活动图：id 为空时不显示
    @SerializedName("id")
    public String id;

    @SerializedName("image")
    public ImageModel image;

    @SerializedName("action")
    public ActionModel action;

    /**
     * Image part; aspect and width are floats, so a key missing from the JSON reads as 0.0f rather
     * than null.
     */
    public static class ImageModel {
        @SerializedName("url")
        public String url;
        @SerializedName("title")
        public String title;
        @SerializedName("aspect")
        public float aspect;
        @SerializedName("width")
        public float width;
    }

    public static class ActionModel {
        @SerializedName("url")
        public String url;
    }


    /**
     * Cover and corner share the imgSrc, link and ratio keys but differ in their size key:
     * widthRatio here, width in CornerModel.
     */
    public static class CoverModel {
        @SerializedName("imgSrc")
        public String imgSrc;
        @SerializedName("link")
        public String link;
        @SerializedName("ratio")
        public float ratio;
        @SerializedName("widthRatio")
        public float widthRatio;

    }

    public static class CornerModel {
        @SerializedName("imgSrc")
        public String imgSrc;
        @SerializedName("link")
        public String link;
        @SerializedName("ratio")
        public float ratio;
        @SerializedName("width")
        public float width;
    }
}
