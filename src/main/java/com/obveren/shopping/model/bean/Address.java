/*
 * Carries one address record that Gson fills from JSON, each field from the key named in its
 * @SerializedName annotation. Keys missing from the JSON leave fields null, 0 or false, and the
 * class defines no equals or hashCode.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class Address {
    @SerializedName("addressId")
    public int addressId;  //地址id
    @SerializedName("name")
    public String name; //地址名称
    /**
     * The JSON key is default, which is a Java keyword and cannot be a field name, so the value
     * lands in isDefault.
     */
    @SerializedName("default")
    public boolean isDefault; //是否默认
    @SerializedName("phone")
    public String phone;
    @SerializedName("provinceCode")
    public String provinceCode; //地址所在省编码
    @SerializedName("provinceName")
    public String provinceName; //地址所在省名字
    @SerializedName("cityCode")
    public String cityCode; //地址所在城市编码
    @SerializedName("cityName")
    public String cityName; //地址所在城市名字
    @SerializedName("districtCode")
    public String districtCode; //地址所在区域编码
    @SerializedName("districtName")
    public String districtName; //地址所在区域名字
    @SerializedName("address")
    public String address;
    @SerializedName("idNumber")
    public String idNumber;
    @SerializedName("idCardFront")
    public String idCardFront;
    @SerializedName("idCardBack")
    public String idCardBack;
}
