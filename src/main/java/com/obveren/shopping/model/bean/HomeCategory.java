/*
 * Combines a list of Background entries with one CategoryGroup, and compares and hashes by both
 * through their own equals and hashCode.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeCategory {
    @SerializedName("globalBuy")
    public List<Background> globalBuy;
    /**
     * Gson matches the key exactly as spelled, allCategroy. The field name can change, but
     * changing the key string changes what is read.
     */
    @SerializedName("allCategroy")
    public CategoryGroup allCategory;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o instanceof HomeCategory) {
            HomeCategory that = (HomeCategory) o;
            return (this.allCategory != null ? this.allCategory.equals(that.allCategory) : that.allCategory == null) &&
                    (this.globalBuy != null ? this.globalBuy.equals(that.globalBuy) : that.globalBuy == null);
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = allCategory != null ? allCategory.hashCode() : 0;
        result = 31 * result + (globalBuy != null ? globalBuy.hashCode() : 0);
        return result;
    }
}
