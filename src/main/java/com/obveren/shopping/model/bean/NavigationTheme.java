/*
 * Holds colors and image sources for a navigation bar and a segment bar, read from JSON with Gson.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class NavigationTheme {
    @SerializedName("navigationBar")
    public NavigationBarStyle navigationBar;
    @SerializedName("segmentBar")
    public SegmentBarStyle segmentBar;

    public static class NavigationBarStyle {
        /**
         * The Java names differ from the keys: searchTitleColor maps to searchTextColor,
         * classImgSrc to categoryIcon, customServer to serviceIcon and qrScanImgSrc to scanIcon.
         * Edits must keep the annotation strings.
         */
        @SerializedName("searchTitleColor")
        public String searchTextColor;
        @SerializedName("searchTitle")
        public String searchText;
        @SerializedName("backgroundImgSrc")
        public String backgroundImg;
        @SerializedName("classImgSrc")
        public String categoryIcon;
        @SerializedName("customServer")
        public String serviceIcon;
        @SerializedName("qrScanImgSrc")
        public String scanIcon;
    }

    public static class SegmentBarStyle {
        @SerializedName("titleNormalColor")
        public String normalColor;
        @SerializedName("titleSelectedColor")
        public String selectedColor;
        /**
         * The key is read as spelled, indictorColor.
         */
        @SerializedName("indictorColor")
        public String indicatorColor;
    }
}
