/*
 * Wraps one count from the JSON key countNum, defaulting to zero.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class CountResult {
    @SerializedName("countNum")
    public int countNum;
}
