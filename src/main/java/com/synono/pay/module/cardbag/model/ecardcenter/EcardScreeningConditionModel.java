/*
 * Holds the trade-type filter options, each one pairing a code with a display name.
 */
package com.synono.pay.module.cardbag.model.ecardcenter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EcardScreeningConditionModel {

    @SerializedName("list")
    public List<ListBean> list;

    /**
     * One option; both the code and its name arrive as strings.
     */
    public static class ListBean {

        @SerializedName("tradeTypeCode")
        public String tradeTypeCode;
        @SerializedName("tradeTypeName")
        public String tradeTypeName;
    }
}
