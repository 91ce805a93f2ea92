/*
 * Describes one category by id, name, description, logo and child count, and defines value
 * equality over all five fields so lists of categories compare by content.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class Category2 {
    @SerializedName("catId")
    public int catId;
    @SerializedName("catName")
    public String catName;
    @SerializedName("description")
    public String description;
    @SerializedName("catLogo")
    public String catLogo;
    @SerializedName("childCount")
    public int childCount;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses instanceof, so an instance of a subclass with equal fields also compares equal.
        if (o instanceof Category2) {
            Category2 that = (Category2) o;
            return this.catId == that.catId &&
                    (this.catName != null ? this.catName.equals(that.catName) : that.catName == null) &&
                    (this.description != null ? this.description.equals(that.description) : that.description == null) &&
                    this.childCount == that.childCount &&
                    (this.catLogo != null ? this.catLogo.equals(that.catLogo) : that.catLogo == null);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Starts from catId and folds in each field with a factor of 31. With catId 5, childCount
        // 2 and all strings null, the steps give 155, 4805, 148957 and then 4617667.
        int result = catId;
        result = 31 * result + (catName != null ? catName.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + childCount;
        result = 31 * result + (catLogo != null ? catLogo.hashCode() : 0);
        return result;
    }
}
