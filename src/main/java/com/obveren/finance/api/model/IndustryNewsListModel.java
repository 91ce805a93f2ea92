/*
 * Carries a page of industry news entries plus its paging counters, and defines value equality
 * over both. Two pages are equal only when every counter matches and their news lists hold equal
 * IndustryNews items in the same order, because the outer equals hands the lists to List.equals,
 * which calls IndustryNews.equals on each pair of elements.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//行业新闻列表model
public class IndustryNewsListModel {
    @SerializedName("INDUSTRYNEWSLIST")
    public List<IndustryNews> newsList;
    @SerializedName("TOTALRECORD")
    public int totalRecord;
    @SerializedName("TOTALPAGE")
    public int totalPage;
    @SerializedName("CURRENTRECORD")
    public int currentRecord;
    @SerializedName("CURRENTPAGE")
    public int currentPage;

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing
     * IndustryNewsListModel, and plain Java code must create it through one.
     */
    public class IndustryNews {
        @SerializedName("NEWSID")
        public String newsId;
        @SerializedName("NEWSURL")
        public String newsUrl;
        @SerializedName("NEWSNAME")
        public String newsName;
        @SerializedName("CREATEDTIME")
        public String createdTime;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            IndustryNews that = (IndustryNews) o;

            // Each String field is compared null-safely: two nulls count as equal, but a null
            // against a value does not.
            if (newsName != null ? !newsName.equals(that.newsName) : that.newsName != null)
                return false;
            if (createdTime != null ? !createdTime.equals(that.createdTime) : that.createdTime != null)
                return false;
            if (newsId != null ? !newsId.equals(that.newsId) : that.newsId != null)
                return false;
            return newsUrl != null ? newsUrl.equals(that.newsUrl) : that.newsUrl == null;

        }

        @Override
        public int hashCode() {
            // Hashes the same four fields that equals compares, folding each one in with a factor
            // of 31; with all fields null the result is 0, and with only newsUrl set to "a" it is
            // 97.
            int result = newsName != null ? newsName.hashCode() : 0;
            result = 31 * result + (createdTime != null ? createdTime.hashCode() : 0);
            result = 31 * result + (newsId != null ? newsId.hashCode() : 0);
            result = 31 * result + (newsUrl != null ? newsUrl.hashCode() : 0);
            return result;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IndustryNewsListModel that = (IndustryNewsListModel) o;

        if (totalRecord != that.totalRecord) return false;
        if (totalPage != that.totalPage) return false;
        if (currentRecord != that.currentRecord) return false;
        if (currentPage != that.currentPage) return false;
        return newsList != null ? newsList.equals(that.newsList) : that.newsList == null;

    }

    @Override
    public int hashCode() {
        // Worked example: counters 10, 1, 10, 1 and a null list give 10, then 311, 9651, 299182
        // and finally 9274642.
        int result = totalRecord;
        result = 31 * result + totalPage;
        result = 31 * result + currentRecord;
        result = 31 * result + currentPage;
        result = 31 * result + (newsList != null ? newsList.hashCode() : 0);
        return result;
    }
}
