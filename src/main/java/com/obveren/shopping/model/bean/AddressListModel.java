/*
 * Gson model for one entry of the shipping-address list returned by
 * ShoppingService.getAddressList. Field names follow the JSON keys, and it implements Serializable
 * so instances can be written with Java serialization.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 收货地址列表项
 */
public class AddressListModel implements Serializable {
    @SerializedName("addressId")
    public String addressId;  //地址id
    @SerializedName("name")
    public String name;
    @SerializedName("phone")
    public String phone;
    @SerializedName("default")
    public boolean isDefault; //是否默认
    @SerializedName("provinceName")
    public String provinceName;
    @SerializedName("cityName")
    public String cityName;
    @SerializedName("districtName")
    public String districtName;
    @SerializedName("address")
    public String address;
}
