/*
 * Top of a province, city and district tree that Gson fills from JSON, with an eTag string beside
 * the list of provinces.
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AreaListModel implements Serializable{
    @SerializedName("provinces")
    public List<ProvinceListModel> provinces;

    @SerializedName("eTag")
    public String eTag;
}
