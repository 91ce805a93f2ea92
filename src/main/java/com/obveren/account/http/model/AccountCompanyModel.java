/*
 * Holds a company account's details as Gson maps them to and from JSON. They cover a landline, a
 * location split into province, city, district and address, a contact person with department and
 * job, procurement types, two invite codes, staff count, industry, company name and ownership.
 * Every field is public, and the class is Serializable, so instances can go through Java
 * serialization.
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountCompanyModel implements Serializable {
    @SerializedName("landlineTelphone")
    public String landlineTelphone;

    @SerializedName("companyLocationProvince")
    public String companyLocationProvince;

    @SerializedName("companyLocationCity")
    public String companyLocationCity;

    @SerializedName("companyLocationDistrict")
    public String companyLocationDistrict;

    @SerializedName("companyLocationAddress")
    public String companyLocationAddress;

    @SerializedName("contact")
    public String contact;

    @SerializedName("departmentOfContact")
    public String departmentOfContact;

    @SerializedName("jobOfContact")
    public String jobOfContact;

    /**
     * A JSON array of strings; Gson leaves this field null when the key is absent from the
     * response.
     */
    @SerializedName("procurementType")
    public ArrayList<String> procurementType;

    @SerializedName("registerInviteCode")
    public String registerInviteCode;

    @SerializedName("staffNumber")
    public String staffNumber;

    @SerializedName("industry")
    public String industry;

    @SerializedName("inviteCode")
    public String inviteCode;

    @SerializedName("companyName")
    public String companyName;

    @SerializedName("systemOfOwnership")
    public String systemOfOwnership;
}
