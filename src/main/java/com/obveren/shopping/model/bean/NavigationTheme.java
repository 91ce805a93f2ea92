package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class NavigationTheme {
    @SerializedName("navigationBar")
    public NavigationBarStyle navigationBar;
    @SerializedName("segmentBar")
    public SegmentBarStyle segmentBar;

    public static class NavigationBarStyle {
        @SerializedName("searchTitleColor")
        public String searchTitleColor;
        @SerializedName("searchTitle")
        public String searchTitle;
        @SerializedName("backgroundImgSrc")
        public String backgroundImgSrc;
        @SerializedName("classImgSrc")
        public String classImgSrc;
        @SerializedName("customServer")
        public String customServer;
        @SerializedName("qrScanImgSrc")
        public String qrScanImgSrc;
    }

    public static class SegmentBarStyle {
        @SerializedName("titleNormalColor")
        public String titleNormalColor;
        @SerializedName("titleSelectedColor")
        public String titleSelectedColor;
        @SerializedName("indictorColor")
        public String indictorColor;
    }
}
