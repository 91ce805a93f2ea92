/*
 * Names a group of Category2 entries with a description, and compares and hashes groups by name,
 * description and list content.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryGroup {
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("list")
    public List<Category2> list;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o instanceof CategoryGroup) {
            CategoryGroup that = (CategoryGroup) o;
            // List equality runs Category2.equals on each pair in order, so the same categories in
            // a different order make two groups unequal.
            return (this.name != null ? this.name.equals(that.name) : that.name == null) &&
                    (this.description != null ? this.description.equals(that.description) : that.description == null) &&
                    (this.list != null ? this.list.equals(that.list) : that.list == null);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0, as in the other beans.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (list != null ? list.hashCode() : 0);
        return result;
    }
}
