/*
 * Gson target holding a single rebid status String from the response.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

//投资状态model
public class RebidStatusModel {
    @SerializedName("baseRebidStatus")
    public String baseRebidStatus;

}
