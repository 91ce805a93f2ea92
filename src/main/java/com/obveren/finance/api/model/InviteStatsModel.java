/*
 * Gson target for invite statistics; count and money are kept as Strings, so callers must parse
 * them before doing any arithmetic.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

//邀请统计model
public class InviteStatsModel {
    @SerializedName("LOGINNAME")
    public String loginName;
    @SerializedName("COUNT")
    public String count;
    @SerializedName("MONEY")
    public String money;
    @SerializedName("INVITEURL")
    public String inviteUrl;
    @SerializedName("INVITERULEURL")
    public String inviteRuleUrl;
}
