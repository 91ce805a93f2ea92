/*
 * Reads the isSuccess flag from JSON; a missing key leaves it false.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class SuccessModel{

    @SerializedName("isSuccess")
    public boolean isSuccess;
}
