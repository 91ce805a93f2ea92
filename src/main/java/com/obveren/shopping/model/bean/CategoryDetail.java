/*
 * Holds one category's detail reply: a status flag, a message, the category's id, name, logo and
 * child count, and its second-level SubCategory list. All seven fields take part in equals and
 * hashCode, so two replies match only when every field, including the list, matches.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryDetail {
    @SerializedName("status")
    public boolean status;
    @SerializedName("message")
    public String message;
    /**
     * catId is a String here but an int in Category2, so comparing the two needs a conversion.
     */
    @SerializedName("catId")
    public String catId;
    @SerializedName("catName")
    public String catName;
    @SerializedName("childCount")
    public int childCount;
    @SerializedName("catLogo")
    public String catLogo;
    @SerializedName("lv2Category")
    public List<SubCategory> lv2Category;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o instanceof CategoryDetail) {
            CategoryDetail that = (CategoryDetail) o;
            // The list comparison uses List.equals, which compares elements in order through
            // SubCategory.equals.
            return this.status == that.status &&
                    (this.message != null ? this.message.equals(that.message) : that.message == null) &&
                    (this.catName != null ? this.catName.equals(that.catName) : that.catName == null) &&
                    (this.catId != null ? this.catId.equals(that.catId) : that.catId == null) &&
                    this.childCount == that.childCount &&
                    (this.catLogo != null ? this.catLogo.equals(that.catLogo) : that.catLogo == null) &&
                    (this.lv2Category != null ? this.lv2Category.equals(that.lv2Category) : that.lv2Category == null);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // With status true and every other field null or 0, the steps give 1, 31, 961, 29791,
        // 923521, 28629151 and then 887503681. Larger values wrap in int arithmetic.
        int result = (status ? 1 : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (catName != null ? catName.hashCode() : 0);
        result = 31 * result + (catId != null ? catId.hashCode() : 0);
        result = 31 * result + childCount;
        result = 31 * result + (catLogo != null ? catLogo.hashCode() : 0);
        result = 31 * result + (lv2Category != null ? lv2Category.hashCode() : 0);
        return result;
    }
}
