/*
 * Wraps the single integer at JSON key count, 0 when the key is absent.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class CountResult {

    @SerializedName("count")
    public int count;

}
