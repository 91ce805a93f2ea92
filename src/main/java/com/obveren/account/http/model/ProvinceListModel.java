/*
 * Upper level of the area tree under AreaListModel: a province's name and code with its cities,
 * read by Gson.
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProvinceListModel implements Serializable{
    @SerializedName("name")
    public String name;

    @SerializedName("code")
    public String code;

    @SerializedName("cities")
    public List<CityListModel> cities;
}
