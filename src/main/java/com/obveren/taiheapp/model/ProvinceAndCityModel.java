/*
 * Wraps the DETAIL list of province and city entries, parsed by Gson through fromJson. A new Gson
 * is built on each call, and malformed JSON throws to the caller.
 */
package com.obveren.taiheapp.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:省一级联城市信息model
 */
public class ProvinceAndCityModel implements BaseModel<ProvinceAndCityModel> {

    /**
     * Gson runs the default constructor, so when the DETAIL key is absent the list stays empty
     * instead of null. A null passed to setDetail replaces this empty list with null.
     */
    @SerializedName("DETAIL")
    private List<ProvinceAndCityDetailModel> detail = new ArrayList<>();

    public List<ProvinceAndCityDetailModel> getDetail() {
        return detail;
    }

    public void setDetail(List<ProvinceAndCityDetailModel> DETAIL) {
        detail = DETAIL;
    }

    @Override
    public ProvinceAndCityModel fromJson(String srcString) {
        return new GsonBuilder().create().fromJson(srcString,
                ProvinceAndCityModel.class);
    }

    @Override
    public String toJson(ProvinceAndCityModel object) {
        return null;
    }
}
