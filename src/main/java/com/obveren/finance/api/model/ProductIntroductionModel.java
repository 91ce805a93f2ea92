/*
 * Each description is a LinkedHashMap, so Gson keeps that object's keys in the order the JSON
 * lists them.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 产品介绍
 */
public class ProductIntroductionModel {
    @SerializedName("descriptions")
    public List<LinkedHashMap<String, String>> descriptions;

    //1 显示图片
    @SerializedName("showImage")
    public String showImage;
}
