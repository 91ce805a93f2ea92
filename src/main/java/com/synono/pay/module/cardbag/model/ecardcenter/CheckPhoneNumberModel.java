/*
 * Gson reads a single boolean have flag, which stays false when the key is missing.
 */
package com.synono.pay.module.cardbag.model.ecardcenter;

import com.google.gson.annotations.SerializedName;

public class CheckPhoneNumberModel {
    @SerializedName("have")
    public boolean have;
}
