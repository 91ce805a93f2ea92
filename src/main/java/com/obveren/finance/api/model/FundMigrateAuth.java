/*
 * Holds one string read from the key fund_migrate_authorize.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class FundMigrateAuth {

    @SerializedName("fund_migrate_authorize")
    public String fundMigrateAuthorize;

}
