/*
 * Leaf of the area tree: a district's name and code, Serializable like its parents.
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DistrictModel implements Serializable{
    @SerializedName("name")
    public String name;

    @SerializedName("code")
    public String code;
}
