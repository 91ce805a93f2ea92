/*
 * Gson model for the error object inside an error body, mapping the JSON keys code, _tx_third and
 * description to fields with getters and setters.
 */
package com.obveren.core.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorDetail {
    /**
     * Boxed, so a missing code stays null; ErrorConvertor unboxes it to int, which throws on null.
     */
    @Expose
    @SerializedName("code")
    private Integer code;
    @Expose
    @SerializedName("_tx_third")
    private String thirdParty;
    @Expose
    @SerializedName("description")
    private String description;

    public String getThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(String thirdParty) {
        this.thirdParty = thirdParty;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
