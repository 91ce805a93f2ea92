/*
 * Wraps the JSON object under the key "enum". Its nested class holds string lists of procurement
 * types and contact departments as Gson reads them.
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CompanyEnumModel {
    @SerializedName("enum")
    public CompanyEnumValues enumValues;

    public static class CompanyEnumValues{
        @SerializedName("procurementType")
        public ArrayList<String> procurementType;
        @SerializedName("departmentOfContact")
        public ArrayList<String> departmentOfContact;
    }
}
