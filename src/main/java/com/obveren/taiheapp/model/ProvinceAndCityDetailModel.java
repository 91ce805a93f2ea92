/*
 * Read-only Gson model of a name and code with its child entries from the AREA key, each a
 * ProvinceAndCityDetailAreaModel. area is null when the key is missing.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 省份（或支行）及其城市
 */
public class ProvinceAndCityDetailModel {
    @SerializedName("NAME")
    private String name;
    @SerializedName("CODE")
    private String code;
    @SerializedName("AREA")
    private List<ProvinceAndCityDetailAreaModel> area;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<ProvinceAndCityDetailAreaModel> getArea() {
        return area;
    }
}
