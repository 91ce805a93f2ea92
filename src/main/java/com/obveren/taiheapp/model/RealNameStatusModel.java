/*
 * The status code is kept as a string and is not parsed into a number.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 连连实名认证状态：0未认证，1认证中，2已认证，3认证失败
 */
public class RealNameStatusModel {
    @SerializedName("CODE")
    private String code;

    public String getCode() {
        return code;
    }
}
