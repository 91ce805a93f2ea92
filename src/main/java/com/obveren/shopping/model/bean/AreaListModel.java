/*
 * Root of a JSON-bound region tree: provinces hold cities, which hold districts, with eTag beside
 * the list.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AreaListModel implements Serializable {

    @SerializedName("eTag")
    public String eTag;

    @SerializedName("provinces")
    public List<ProvinceListModel> provinces;


}
