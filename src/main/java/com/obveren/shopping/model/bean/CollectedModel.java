package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class CollectedModel {
    @SerializedName("collected")
    public boolean collected;
}
