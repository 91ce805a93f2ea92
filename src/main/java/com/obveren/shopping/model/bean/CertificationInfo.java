/*
 * Gson model for one ID-card record returned by getIdCardDetail, with the certification state, the
 * holder's name and number, and both card images.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 身份证详情
 */
public class CertificationInfo {
    /**
     * A String rather than a boolean, so checks must compare with "1"; null or any other value
     * means not certified.
     */
    @SerializedName("certified")
    public String certified; //是否已实名认证，"1"为已认证
    @SerializedName("name")
    public String name;
    @SerializedName("idNumber")
    public String idNumber;
    @SerializedName("idCardFront")
    public String idCardFront;
    @SerializedName("idCardBack")
    public String idCardBack;
}
