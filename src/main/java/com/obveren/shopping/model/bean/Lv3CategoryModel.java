/*
 * A third-level category from JSON with value equality over all five fields, so duplicates can be
 * detected or looked up in hash collections.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Lv3CategoryModel implements Serializable {

    @SerializedName("catId")
    public int catId;
    @SerializedName("catName")
    public String catName;
    @SerializedName("childCount")
    public int childCount;
    @SerializedName("catLogo")
    public String catLogo;
    @SerializedName("catLink")
    public String catLink;

    /**
     * Matches only when catId, childCount and the three strings all match, null matching only
     * null; the same catId with a different catLogo counts as different.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Lv3CategoryModel)) return false;

        Lv3CategoryModel that = (Lv3CategoryModel) o;

        if (catId != that.catId) return false;
        if (childCount != that.childCount) return false;
        if (catName != null ? !catName.equals(that.catName) : that.catName != null) return false;
        if (catLogo != null ? !catLogo.equals(that.catLogo) : that.catLogo != null) return false;
        return catLink != null ? catLink.equals(that.catLink) : that.catLink == null;

    }

    /**
     * Starts from catId and folds in each field as 31 * result + part, with null strings adding 0,
     * over the same fields equals compares.
     */
    @Override
    public int hashCode() {
        int result = catId;
        result = 31 * result + (catName != null ? catName.hashCode() : 0);
        result = 31 * result + childCount;
        result = 31 * result + (catLogo != null ? catLogo.hashCode() : 0);
        result = 31 * result + (catLink != null ? catLink.hashCode() : 0);
        return result;
    }
}
