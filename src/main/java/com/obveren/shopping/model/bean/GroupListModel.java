/*
 * A list of GroupModel entries and its eTag, filled from JSON.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupListModel {

    @SerializedName("eTag")
    public String eTag;

    @SerializedName("groups")
    public List<GroupModel> groups;
}
