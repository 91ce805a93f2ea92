/*
 * Holds an image source and a link that Gson reads from JSON.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class Banner2 {
    @SerializedName("imageSrc")
    public String imageSrc;
    @SerializedName("link")
    public String link;
}
