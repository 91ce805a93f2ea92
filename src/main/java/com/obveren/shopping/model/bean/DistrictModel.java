/*
 * Leaf of the region tree: a district's code and name, both kept as strings from JSON.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DistrictModel implements Serializable {

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;
}
