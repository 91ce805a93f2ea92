/*
 * Single boolean that Gson reads from the JSON key "have".
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

public class ExistenceModel {
    @SerializedName("have")
    public boolean have;
}
