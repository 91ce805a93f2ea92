/*
 * Gson binds five fields from snake_case keys; invest_amount and create_time arrive as strings, so
 * numeric or date use needs parsing.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class InvestRecord {

    @SerializedName("user_name")
    public String userName;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("product_type")
    public String productType;
    @SerializedName("invest_amount")
    public String investAmount;
    @SerializedName("province")
    public String province;

}
