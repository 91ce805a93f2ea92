/*
 * Gson model for the grouped icon entries, with value-based equals and hashCode on both the outer
 * bean and Item. The JSON result array holds arrays of items, giving rows of icons. Two beans are
 * equal when their nested lists hold equal Items in the same order, which lets callers compare a
 * freshly loaded set with the previous one.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 主页icons
 */
public class MySettingBean {
    /**
     * The JSON key result holds an array of arrays, so each inner list is one group of items.
     */
    @SerializedName("result")
    public List<List<Item>> groups;


    public static class Item {
        @SerializedName("name")
        public String title;
        @SerializedName("iconImgSrc")
        public String iconUrl;
        @SerializedName("backgroundImgSrc")
        public String bgImageUrl;
        @SerializedName("link")
        public String link; //链接app schema
        @SerializedName("needToLogin")
        public String needLogin;
        @SerializedName("detailName")
        public String description;


        /**
         * getClass() is compared, so a subclass instance is never equal to an Item; all six fields
         * are compared, each null-safely, so two nulls count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Item item = (Item) o;

            if (bgImageUrl != null ? !bgImageUrl.equals(item.bgImageUrl) : item.bgImageUrl != null)
                return false;
            if (iconUrl != null ? !iconUrl.equals(item.iconUrl) : item.iconUrl != null)
                return false;
            if (description != null ? !description.equals(item.description) : item.description != null)
                return false;
            if (title != null ? !title.equals(item.title) : item.title != null)
                return false;
            if (link != null ? !link.equals(item.link) : item.link != null)
                return false;
            return needLogin != null ? needLogin.equals(item.needLogin) : item
                    .needLogin == null;
        }

        /**
         * Hashes the same six fields equals compares, which keeps equal items on equal hashes;
         * e.g. with only title "a" set the steps give 0, 0, 0, 97, 3007, 93217.
         */
        @Override
        public int hashCode() {
            int result = bgImageUrl != null ? bgImageUrl.hashCode() : 0;
            result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
            result = 31 * result + (description != null ? description.hashCode() : 0);
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + (link != null ? link.hashCode() : 0);
            result = 31 * result + (needLogin != null ? needLogin.hashCode() : 0);
            return result;
        }
    }


    /**
     * Equality rests on List.equals, which compares the inner lists in order and the Items through
     * Item.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MySettingBean that = (MySettingBean) o;

        return groups != null ? groups.equals(that.groups) : that.groups == null;
    }

    @Override
    public int hashCode() {
        return groups != null ? groups.hashCode() : 0;
    }
}
