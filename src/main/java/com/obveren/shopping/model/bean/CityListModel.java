/*
 * One city of the region tree read from JSON: a code and name plus the districts under it, nested
 * inside ProvinceListModel.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CityListModel implements Serializable {


    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    @SerializedName("districts")
    public List<DistrictModel> districts;
}
