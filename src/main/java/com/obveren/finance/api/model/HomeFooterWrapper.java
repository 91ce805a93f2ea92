/*
 * Three nested Gson models, DETAIL to home_footer to a footer item, each with value-based equals
 * and hashCode. Equality cascades down the chain: a wrapper compares its detail, that compares its
 * item, and the item compares its three strings. Two wrappers therefore match when the nested
 * values match field by field, with nulls in the same places.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class HomeFooterWrapper {


    @SerializedName("DETAIL")
    public HomeFooter detail;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        HomeFooterWrapper that = (HomeFooterWrapper) o;

        // Two null details count as equal, which agrees with hashCode returning 0 for null.
        return detail != null ? detail.equals(that.detail) : that.detail == null;

    }

    @Override
    public int hashCode() {
        return detail != null ? detail.hashCode() : 0;
    }

    public static class HomeFooter {
        @SerializedName("home_footer")
        public FooterItem homeFooter;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            HomeFooter that = (HomeFooter) o;

            return homeFooter != null ? homeFooter.equals(that.homeFooter) : that.homeFooter == null;

        }

        @Override
        public int hashCode() {
            return homeFooter != null ? homeFooter.hashCode() : 0;
        }

        public static class FooterItem {
            @SerializedName("CONTENT")
            public String content;
            @SerializedName("ICONURL")
            public String iconUrl;
            @SerializedName("TITLE")
            public String title;

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                FooterItem that = (FooterItem) o;

                if (content != null ? !content.equals(that.content) : that.content != null)
                    return false;
                if (iconUrl != null ? !iconUrl.equals(that.iconUrl) : that.iconUrl != null)
                    return false;
                return title != null ? title.equals(that.title) : that.title == null;

            }

            @Override
            public int hashCode() {
                // Folds the three strings with multiplier 31 and 0 for nulls; with only content
                // set, hashing to h, the result is 31*31*h, that is 961*h.
                int result = content != null ? content.hashCode() : 0;
                result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
                result = 31 * result + (title != null ? title.hashCode() : 0);
                return result;
            }
        }
    }
}
