/*
 * Public-field Gson record of a user's invite results: count, money, login name and two links, all
 * strings. Two instances are equal when all five fields match, with null matching only null, and
 * hashCode mixes the same five fields so that equal objects hash alike.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

public class InviteUserRewardsModel {

    @SerializedName("COUNT")
    public String count;
    @SerializedName("MONEY")
    public String money;
    @SerializedName("LOGINNAME")
    public String loginName;
    @SerializedName("INVITEURL")
    public String inviteUrl;
    /**
     * Filled from the JSON key INVITERULEURL; the field name plays no part in choosing the key.
     */
    @SerializedName("INVITERULEURL")
    public String inviteUleUrl;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InviteUserRewardsModel that = (InviteUserRewardsModel) o;

        if (count != null ? !count.equals(that.count) : that.count != null) return false;
        if (money != null ? !money.equals(that.money) : that.money != null) return false;
        if (loginName != null ? !loginName.equals(that.loginName) : that.loginName != null)
            return false;
        if (inviteUrl != null ? !inviteUrl.equals(that.inviteUrl) : that.inviteUrl != null)
            return false;
        return inviteUleUrl != null ? inviteUleUrl.equals(that.inviteUleUrl) : that.inviteUleUrl == null;

    }

    @Override
    public int hashCode() {
        // Each null field contributes 0, and each later step multiplies the running total by 31
        // before adding, so with every field null the result is 0.
        int result = count != null ? count.hashCode() : 0;
        result = 31 * result + (money != null ? money.hashCode() : 0);
        result = 31 * result + (loginName != null ? loginName.hashCode() : 0);
        result = 31 * result + (inviteUrl != null ? inviteUrl.hashCode() : 0);
        result = 31 * result + (inviteUleUrl != null ? inviteUleUrl.hashCode() : 0);
        return result;
    }
}
