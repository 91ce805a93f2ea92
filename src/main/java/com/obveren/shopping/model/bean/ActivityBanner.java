package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class ActivityBanner {

    @SerializedName("cover")
    public CoverModel cover;

    @SerializedName("corner")
    public CornerModel corner;

    @SerializedName("etag")
    public String etag;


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
