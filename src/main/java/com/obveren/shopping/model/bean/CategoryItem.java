/*
 * One category entry read from JSON, with value equality over its JSON-bound fields so that lists
 * of entries can be compared, as CategoryListModel.equals does.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryItem implements Serializable {

    @SerializedName("imgSrc")
    public String imgSrc;
    @SerializedName("link")
    public String link;
    @SerializedName("channelId")
    public int channelId;
    @SerializedName("title")
    public String title;
    @SerializedName("type")
    public int type;
    @SerializedName("sortable")
    public int sortable;
    // 品牌列表条目：分组、名称、链接
    public String section;
    public String label;
    public String url;

    /**
     * Compares channelId, type, sortable, imgSrc, link and title, with null equal only to null;
     * section, label and url are left out, so two brand entries differing only there compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CategoryItem)) return false;

        CategoryItem that = (CategoryItem) o;

        if (channelId != that.channelId) return false;
        if (type != that.type) return false;
        if (sortable != that.sortable) return false;
        if (imgSrc != null ? !imgSrc.equals(that.imgSrc) : that.imgSrc != null) return false;
        if (link != null ? !link.equals(that.link) : that.link != null) return false;
        return title != null ? title.equals(that.title) : that.title == null;

    }

    /**
     * Mixes the same six fields as equals using the 31 multiplier, with null counting as 0, so
     * equal items always hash alike.
     */
    @Override
    public int hashCode() {
        int result = imgSrc != null ? imgSrc.hashCode() : 0;
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + channelId;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + sortable;
        return result;
    }
}
