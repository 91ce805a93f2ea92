/*
 * Gson model for an ID card recognition result, with each field bound to the JSON key of the same
 * name. Birthday is a primitive long, so a response without that key leaves it at 0 rather than
 * null.
 */
package cn.velrara.velrara.installment.ocr;

import com.google.gson.annotations.SerializedName;

/**
 * 身份证识别结果
 */
public class IdCardInfo {
    @SerializedName("name")
    public String name;
    @SerializedName("idNumber")
    public String idNumber;
    @SerializedName("gender")
    public String gender;
    @SerializedName("nation")
    public String nation;
    /**
     * 出生日期(毫秒)
     */
    @SerializedName("birthday")
    public long birthday;
    @SerializedName("address")
    public String address;
    @SerializedName("issuedBy")
    public String issuedBy;
    @SerializedName("validity")
    public String validity;
}
