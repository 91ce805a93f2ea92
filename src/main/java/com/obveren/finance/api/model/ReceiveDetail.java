/*
 * Gson wrapper holding the receive record list found under the JSON key DETAIL.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 回款记录实体
 */
public class ReceiveDetail {
    @SerializedName("DETAIL")
    public List<ReceiveRecord> records;
}
