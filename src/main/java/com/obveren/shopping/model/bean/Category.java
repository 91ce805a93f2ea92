/*
 * Holds one category record bound from JSON by Gson, with value equality. Two instances from
 * separate responses compare equal when all seven fields match, so it can serve as a key in sets
 * and maps.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("category_id")
    public int categoryId;

    @SerializedName("name")
    public String name;

    @SerializedName("logo")
    public String logo;

    @SerializedName("level")
    public int level;

    @SerializedName("sort_order")
    public int sortOrder;

    @SerializedName("pic")
    public String pic;

    @SerializedName("is_coming")
    public int isComing;

    /**
     * Uses getClass() rather than instanceof, so a subclass instance never equals a Category. Two
     * null strings count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Category category = (Category) o;

        if (categoryId != category.categoryId
                || level != category.level
                || sortOrder != category.sortOrder
                || isComing != category.isComing
                || !(name != null ? name.equals(category.name) : category.name == null)
                || !(logo != null ? logo.equals(category.logo) : category.logo == null)) {
            return false;
        }

        return pic != null ? pic.equals(category.pic) : category.pic == null;
    }

    /**
     * Mixes the same seven fields in a fixed order. Starting from categoryId 1 with null strings,
     * level 2, sortOrder 3 and isComing 0, result = 31 * result + next gives 887566146. Because
     * the fields are public and mutable, changing one while the object sits in a HashSet or
     * HashMap leaves it stored under its old hash.
     */
    @Override
    public int hashCode() {
        int result = categoryId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (logo != null ? logo.hashCode() : 0);
        result = 31 * result + level;
        result = 31 * result + sortOrder;
        result = 31 * result + (pic != null ? pic.hashCode() : 0);
        result = 31 * result + isComing;
        return result;
    }
}
