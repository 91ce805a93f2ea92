/*
 * Groups five TabStyle objects, one per JSON key mall, discovery, finance, shopcart and user, each
 * carrying a title, normal and selected colours, image URLs and scale factors. Equality goes by
 * content: the outer equals and hashCode compare and hash the five slots null-safely in the order
 * mall, finance, discovery, shopcart, user, and each TabStyle compares its own seven fields. A tab
 * slot absent from the JSON stays null, and two null slots count as equal.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 底部tab基础样式
 */
public class TabStyles {

    @SerializedName("mall")
    public TabStyle mall;

    @SerializedName("discovery")
    public TabStyle discovery;

    @SerializedName("finance")
    public TabStyle finance;

    @SerializedName("shopcart")
    public TabStyle shopcart;

    @SerializedName("user")
    public TabStyle user;


    public static class TabStyle {
        @SerializedName("title")
        public String title;
        @SerializedName("normalColor")
        public String normalColor; //字体颜色
        @SerializedName("selectedColor")
        public String selectedColor; //字体颜色
        /**
         * The JSON key is normalImageURL with a capital URL; the annotation fixes the key, so
         * renaming the field alone does not change what Gson reads.
         */
        @SerializedName("normalImageURL")
        public String normalImageUrl; //图片
        @SerializedName("normalScale")
        public float normalScale; //指定的图片与View比例
        @SerializedName("selectedImageURL")
        public String selectedImageUrl; //图片
        @SerializedName("selectedScale")
        public float selectedScale; //指定的图片与View比例


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TabStyle tabStyle = (TabStyle) o;

            // Float.compare treats NaN as equal to NaN and tells 0.0f from -0.0f, unlike ==.
            if (Float.compare(tabStyle.normalScale, normalScale) != 0) return false;
            if (Float.compare(tabStyle.selectedScale, selectedScale) != 0) return false;
            if (title != null ? !title.equals(tabStyle.title) : tabStyle.title != null)
                return false;
            if (normalColor != null ? !normalColor.equals(tabStyle.normalColor) : tabStyle
                    .normalColor != null)
                return false;
            if (selectedColor != null ? !selectedColor.equals(tabStyle.selectedColor) :
                    tabStyle.selectedColor != null)
                return false;
            if (normalImageUrl != null ? !normalImageUrl.equals(tabStyle.normalImageUrl) :
                    tabStyle.normalImageUrl != null)
                return false;
            return selectedImageUrl != null ? selectedImageUrl.equals(tabStyle
                            .selectedImageUrl) :
                    tabStyle.selectedImageUrl == null;
        }

        @Override
        public int hashCode() {
            int result = title != null ? title.hashCode() : 0;
            result = 31 * result + (normalColor != null ? normalColor.hashCode() : 0);
            result = 31 * result + (selectedColor != null ? selectedColor.hashCode() : 0);
            result = 31 * result + (normalImageUrl != null ? normalImageUrl.hashCode() : 0);
            // A scale of 0.0f or -0.0f hashes to 0, since != treats the two as equal; any other
            // value uses its IEEE bits, so 1.0f adds 1065353216 (0x3f800000). Styles with 0.0f and
            // -0.0f are unequal under Float.compare yet hash alike, which hashCode permits.
            result = 31 * result + (normalScale != +0.0f ? Float.floatToIntBits(normalScale) :
                    0);
            result = 31 * result + (selectedImageUrl != null ? selectedImageUrl.hashCode() : 0);
            result = 31 * result + (selectedScale != +0.0f ? Float.floatToIntBits(selectedScale)
                    : 0);
            return result;
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TabStyles t = (TabStyles) o;

        // Each slot is compared with TabStyle.equals when it is non-null; a null slot matches only
        // another null slot.
        if (mall != null ? !mall.equals(t.mall) : t.mall != null) return false;
        if (finance != null ? !finance.equals(t.finance) : t.finance != null) return false;
        if (discovery != null ? !discovery.equals(t.discovery) : t.discovery != null) return
                false;
        if (shopcart != null ? !shopcart.equals(t.shopcart) : t.shopcart != null) return false;
        return user != null ? user.equals(t.user) : t.user == null;
    }

    @Override
    public int hashCode() {
        // Hashes the slots in the same order that equals checks them, with multiplier 31 and 0 for
        // a null slot.
        int result = mall != null ? mall.hashCode() : 0;
        result = 31 * result + (finance != null ? finance.hashCode() : 0);
        result = 31 * result + (discovery != null ? discovery.hashCode() : 0);
        result = 31 * result + (shopcart != null ? shopcart.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        return result;
    }
}
