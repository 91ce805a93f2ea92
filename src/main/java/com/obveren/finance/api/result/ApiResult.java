/*
 * Gson resolves data to T from the full declared type, such as ApiResult<PagedOrderList> in the
 * fund list call.
 */
package com.obveren.finance.api.result;

import com.google.gson.annotations.SerializedName;

/**
 * 存管接口的完整返回：{code, message, data}
 */
public class ApiResult<T> {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public T data;
}
