/*
 * Read-only Gson model of one name and code pair, used as an item of the AREA list in
 * ProvinceAndCityDetailModel.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 城市（或支行）
 */
public class ProvinceAndCityDetailAreaModel {
    @SerializedName("NAME")
    private String name;
    @SerializedName("CODE")
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
