/*
 * Middle level of the area tree: a city's name and code with its list of districts, read by Gson.
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CityListModel implements Serializable{
    @SerializedName("name")
    public String name;

    @SerializedName("code")
    public String code;

    @SerializedName("districts")
    public List<DistrictModel> districts;
}
