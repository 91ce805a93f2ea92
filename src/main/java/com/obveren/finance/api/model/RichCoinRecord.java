/*
 * Gson binding for one entry with an action name, type, count and time, all kept as strings.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class RichCoinRecord {
    @SerializedName("ACTIONNAME")
    public String actionName;
    @SerializedName("TYPE")
    public String type;
    @SerializedName("RICHCOINNUM")
    public String count;
    @SerializedName("TIME")
    public String time;


}
