/*
 * Gson model for a second-level category with its third-level children, carrying value-based
 * equals and hashCode over all five fields. Equality uses instanceof, so a subclass instance can
 * equal a SubCategory, and list equality relies on Lv3CategoryModel's own equals.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubCategory {

    @SerializedName("catId")
    public int catId;
    @SerializedName("catName")
    public String catName;
    @SerializedName("childCount")
    public int childCount;
    @SerializedName("catLogo")
    public String catLogo;
    @SerializedName("lv3Category")
    public ArrayList<Lv3CategoryModel> lv3Category;

    /**
     * Ints are compared first, and the strings and the list null-safely.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SubCategory)) return false;

        SubCategory that = (SubCategory) o;

        if (catId != that.catId) return false;
        if (childCount != that.childCount) return false;
        if (catName != null ? !catName.equals(that.catName) : that.catName != null) return false;
        if (catLogo != null ? !catLogo.equals(that.catLogo) : that.catLogo != null) return false;
        // ArrayList.equals compares size and each element in order, so the same children in a
        // different order are not equal.
        return lv3Category != null ? lv3Category.equals(that.lv3Category) : that.lv3Category == null;

    }

    /**
     * Combines the same fields as equals; e.g. catId 5, childCount 2 and everything else null
     * gives 5, 155, 4807, 149017, 4619527.
     */
    @Override
    public int hashCode() {
        int result = catId;
        result = 31 * result + (catName != null ? catName.hashCode() : 0);
        result = 31 * result + childCount;
        result = 31 * result + (catLogo != null ? catLogo.hashCode() : 0);
        result = 31 * result + (lv3Category != null ? lv3Category.hashCode() : 0);
        return result;
    }
}
