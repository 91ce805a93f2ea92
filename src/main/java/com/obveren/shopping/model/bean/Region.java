/*
 * Holds a province, a city and a county, each as a code string and a name string, all read from
 * JSON by Gson.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class Region {
    @SerializedName("provinceCode")
    public String provinceCode;
    @SerializedName("provinceName")
    public String provinceName;
    @SerializedName("cityCode")
    public String cityCode;
    @SerializedName("cityName")
    public String cityName;
    @SerializedName("countyCode")
    public String countyCode;
    @SerializedName("countyName")
    public String countyName;
}
