/*
 * Describes one recommended product and gives it value equality over all ten fields, so instances
 * can be compared or used as hash keys. equals and hashCode read the same fields, so equal objects
 * hash alike. Numeric-looking values such as rate arrive as Strings and are compared as text, so
 * "5" and "5.0" are unequal.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

//推荐产品model
public class InvestProductModel {
    @SerializedName("amount")
    public double amount;
    @SerializedName("title")
    public String title;
    @SerializedName("type")
    public String type;
    @SerializedName("term")
    public int term;
    @SerializedName("rate")
    public String rate;
    @SerializedName("addRate")
    public String addRate;
    @SerializedName("cashCoupon")
    public String cashCoupon;
    @SerializedName("interestCoupon")
    public String interestCoupon;
    @SerializedName("firstInvest")
    public String firstInvest;
    @SerializedName("url")
    public String url;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InvestProductModel that = (InvestProductModel) o;

        // Uses Double.compare rather than ==, so two NaN amounts count as equal while 0.0 and -0.0
        // do not, which matches the bit-based hash below.
        if (Double.compare(that.amount, amount) != 0) return false;
        if (term != that.term) return false;
        if (addRate != null ? !addRate.equals(that.addRate) : that.addRate != null)
            return false;
        if (cashCoupon != null ? !cashCoupon.equals(that.cashCoupon) : that.cashCoupon != null)
            return false;
        if (firstInvest != null ? !firstInvest.equals(that.firstInvest) : that.firstInvest != null)
            return false;
        if (interestCoupon != null ? !interestCoupon.equals(that.interestCoupon) : that.interestCoupon != null)
            return false;
        if (rate != null ? !rate.equals(that.rate) : that.rate != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null)
            return false;
        return url != null ? url.equals(that.url) : that.url == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = addRate != null ? addRate.hashCode() : 0;
        // The long bits are folded into an int by XORing the high and low halves: an amount of 1.0
        // contributes 1072693248, 0.0 contributes 0 and -0.0 contributes -2147483648.
        temp = Double.doubleToLongBits(amount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (cashCoupon != null ? cashCoupon.hashCode() : 0);
        result = 31 * result + (firstInvest != null ? firstInvest.hashCode() : 0);
        result = 31 * result + (interestCoupon != null ? interestCoupon.hashCode() : 0);
        result = 31 * result + (rate != null ? rate.hashCode() : 0);
        result = 31 * result + term;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
