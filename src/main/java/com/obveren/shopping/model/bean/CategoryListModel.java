/*
 * A category list and its etag from JSON, equal to another list model when both etag and data
 * match.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryListModel implements Serializable {

    @SerializedName("data")
    public List<CategoryItem> data;
    @SerializedName("etag")
    public String etag;

    /**
     * Lists compare element by element through CategoryItem.equals, so item order matters and a
     * null list matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CategoryListModel)) return false;

        CategoryListModel that = (CategoryListModel) o;

        if (etag != null ? !etag.equals(that.etag) : that.etag != null) return false;
        return data != null ? data.equals(that.data) : that.data == null;

    }

    @Override
    public int hashCode() {
        int result = etag != null ? etag.hashCode() : 0;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }
}
