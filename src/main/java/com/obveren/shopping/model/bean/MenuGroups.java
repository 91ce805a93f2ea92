/*
 * Carries menu entries as a list of lists, so the JSON result is an array of arrays of entry
 * objects. Equality and hashing go by content at every level: the outer equals hands off to
 * List.equals on the nested lists, which calls MenuEntry.equals on each pair in order. The same
 * entries in a different order or grouping therefore compare unequal.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 主页icons
 */
public class MenuGroups {
    @SerializedName("result")
    public List<List<MenuEntry>> result;


    public static class MenuEntry {
        @SerializedName("name")
        public String name;
        @SerializedName("iconImgSrc")
        public String iconImgSrc;
        @SerializedName("backgroundImgSrc")
        public String backgroundImgSrc;
        @SerializedName("link")
        public String link; //链接app schema
        /**
         * A String, not a boolean, so whatever text the JSON carries is kept as is.
         */
        @SerializedName("needToLogin")
        public String needToLogin;
        @SerializedName("detailName")
        public String detailName;


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MenuEntry menuEntry = (MenuEntry) o;

            if (backgroundImgSrc != null ? !backgroundImgSrc.equals(menuEntry.backgroundImgSrc) : menuEntry.backgroundImgSrc != null)
                return false;
            if (iconImgSrc != null ? !iconImgSrc.equals(menuEntry.iconImgSrc) : menuEntry.iconImgSrc != null)
                return false;
            if (detailName != null ? !detailName.equals(menuEntry.detailName) : menuEntry.detailName != null)
                return false;
            if (name != null ? !name.equals(menuEntry.name) : menuEntry.name != null)
                return false;
            if (link != null ? !link.equals(menuEntry.link) : menuEntry.link != null)
                return false;
            // Every String field is compared with a null check first: two nulls match, and a null
            // never matches a non-null.
            return needToLogin != null ? needToLogin.equals(menuEntry.needToLogin) : menuEntry
                    .needToLogin == null;
        }

        @Override
        public int hashCode() {
            // Hashes the same six fields that equals compares, combined with multiplier 31, so
            // equal entries always get equal hashes.
            int result = backgroundImgSrc != null ? backgroundImgSrc.hashCode() : 0;
            result = 31 * result + (iconImgSrc != null ? iconImgSrc.hashCode() : 0);
            result = 31 * result + (detailName != null ? detailName.hashCode() : 0);
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (link != null ? link.hashCode() : 0);
            result = 31 * result + (needToLogin != null ? needToLogin.hashCode() : 0);
            return result;
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MenuGroups that = (MenuGroups) o;

        return result != null ? result.equals(that.result) : that.result == null;
    }

    @Override
    public int hashCode() {
        // A null result hashes to 0, while an empty list hashes to 1 by List.hashCode, and equals
        // treats null and empty as different.
        return result != null ? result.hashCode() : 0;
    }
}
