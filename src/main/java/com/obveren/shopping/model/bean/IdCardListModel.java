/*
 * One identity card record from JSON; is_certify arrives as a string while status is an int, so
 * the two are checked differently.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IdCardListModel implements Serializable {

    @SerializedName("cardId")
    public int cardId;

    @SerializedName("is_certify")
    public String isCertify;

    @SerializedName("status")
    public int status;

    @SerializedName("idNumber")
    public String idNumber;

    @SerializedName("name")
    public String name;
}
