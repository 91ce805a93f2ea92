/*
 * Gson reads five fields; the JSON key popflag is all lower case while the field is popFlag.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class UserLevelPopup {
    //等级名称
    @SerializedName("levelName")
    public String levelName;
    @SerializedName("popType")
    public int popType;
    @SerializedName("popflag")
    public int popFlag;
    @SerializedName("userEid")
    public String userEid;
    @SerializedName("lid")
    public int lid;
}
