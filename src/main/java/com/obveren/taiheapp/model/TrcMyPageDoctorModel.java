/*
 * Holds one public String, read from the JSON key "code" by Gson.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

public class TrcMyPageDoctorModel {
    @SerializedName("code")
    public String code;
}
