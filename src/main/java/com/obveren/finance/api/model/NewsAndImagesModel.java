/*
 * Carries two lists from one response, news articles and share images, and gives every level value
 * equality. The outer equals compares the two ArrayLists, and ArrayList.equals calls
 * NewsItem.equals or ShareInfo.equals on each pair of elements in order, so the same items in a
 * different order make two models unequal. Each equals and hashCode pair reads exactly the same
 * fields, so equal objects hash alike in hash-based collections. Both nested classes are static,
 * so they can be created without an outer instance.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

//新闻稿和图片
public class NewsAndImagesModel {

    /**
     * Declared as ArrayList rather than List, so any value assigned here by hand must be that
     * concrete type.
     */
    @SerializedName("news")
    public ArrayList<NewsItem> news; //新闻
    @SerializedName("images")
    public ArrayList<ShareInfo> images; //图片

    /**
     * One news article: createTime and updateTime are longs, and the rest are text or the tags
     * list.
     */
    public static class NewsItem {
        @SerializedName("id")
        public String id;
        /**
         * Tags are compared with List.equals, so order counts: [a, b] and [b, a] make two items
         * unequal.
         */
        @SerializedName("tags")
        public List<String> tags;
        @SerializedName("title")
        public String title;
        @SerializedName("description")
        public String description;
        @SerializedName("from")
        public String source; //来源
        @SerializedName("createTime")
        public long createTime;
        @SerializedName("updateTime")
        public long updateTime;
        @SerializedName("image")
        public String image; //图片Url
        @SerializedName("shareTitle")
        public String shareTitle;
        @SerializedName("shareContent")
        public String shareContent;
        @SerializedName("linkUrl")
        public String linkUrl;
        @SerializedName("shareLogo")
        public String shareLogo;
        @SerializedName("shareUrl")
        public String shareUrl;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            NewsItem newsItem = (NewsItem) o;

            // The two long times are compared first as cheap primitive checks, before any of the
            // String fields.
            if (createTime != newsItem.createTime) return false;
            if (updateTime != newsItem.updateTime) return false;
            // Each String is compared null-safely: both null counts as equal, but one null does
            // not.
            if (image != null ? !image.equals(newsItem.image) : newsItem.image != null)
                return false;
            if (shareContent != null ? !shareContent.equals(newsItem.shareContent) : newsItem.shareContent != null)
                return false;
            if (linkUrl != null ? !linkUrl.equals(newsItem.linkUrl) : newsItem.linkUrl != null)
                return false;
            if (shareTitle != null ? !shareTitle.equals(newsItem.shareTitle) : newsItem.shareTitle != null)
                return false;
            if (description != null ? !description.equals(newsItem.description) : newsItem.description != null)
                return false;
            if (source != null ? !source.equals(newsItem.source) : newsItem.source != null)
                return false;
            if (shareLogo != null ? !shareLogo.equals(newsItem.shareLogo) : newsItem.shareLogo != null)
                return false;
            if (shareUrl != null ? !shareUrl.equals(newsItem.shareUrl) : newsItem.shareUrl != null)
                return false;
            if (id != null ? !id.equals(newsItem.id) : newsItem.id != null)
                return false;
            if (title != null ? !title.equals(newsItem.title) : newsItem.title != null)
                return false;
            return tags != null ? tags.equals(newsItem.tags) : newsItem.tags == null;

        }

        @Override
        public int hashCode() {
            // Starts from image and mixes in every field that equals compares, each with a factor
            // of 31; with all fields null and both times zero the result is 0.
            int result = image != null ? image.hashCode() : 0;
            result = 31 * result + (shareContent != null ? shareContent.hashCode() : 0);
            result = 31 * result + (linkUrl != null ? linkUrl.hashCode() : 0);
            result = 31 * result + (shareTitle != null ? shareTitle.hashCode() : 0);
            // A long is folded to an int by XORing its high and low 32 bits: a createTime of 1
            // adds 1, while 4294967297 (2^32 + 1) adds 0, because its two halves are both 1 and
            // cancel out.
            result = 31 * result + (int) (createTime ^ (createTime >>> 32));
            result = 31 * result + (description != null ? description.hashCode() : 0);
            result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
            result = 31 * result + (source != null ? source.hashCode() : 0);
            result = 31 * result + (shareLogo != null ? shareLogo.hashCode() : 0);
            result = 31 * result + (shareUrl != null ? shareUrl.hashCode() : 0);
            result = 31 * result + (id != null ? id.hashCode() : 0);
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + (tags != null ? tags.hashCode() : 0);
            return result;
        }
    }

    /**
     * Share card data for one image entry; it has no long fields, so equality and hashing use only
     * its eight Strings.
     */
    public static class ShareInfo {
        @SerializedName("id")
        public String id;
        @SerializedName("shareTitle")
        public String shareTitle;
        @SerializedName("shareContent")
        public String shareContent;
        @SerializedName("shareLogo")
        public String shareLogo;
        @SerializedName("shareUrl")
        public String shareUrl;
        @SerializedName("title")
        public String title;
        @SerializedName("iconUrl")
        public String iconUrl; //图片url
        @SerializedName("linkUrl")
        public String linkUrl;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ShareInfo shareInfo = (ShareInfo) o;

            // Compares the eight Strings null-safely, in the same order that hashCode mixes them
            // in.
            if (shareContent != null ? !shareContent.equals(shareInfo.shareContent) : shareInfo.shareContent != null)
                return false;
            if (shareTitle != null ? !shareTitle.equals(shareInfo.shareTitle) : shareInfo.shareTitle != null)
                return false;
            if (linkUrl != null ? !linkUrl.equals(shareInfo.linkUrl) : shareInfo.linkUrl != null)
                return false;
            if (shareLogo != null ? !shareLogo.equals(shareInfo.shareLogo) : shareInfo.shareLogo != null)
                return false;
            if (shareUrl != null ? !shareUrl.equals(shareInfo.shareUrl) : shareInfo.shareUrl != null)
                return false;
            if (id != null ? !id.equals(shareInfo.id) : shareInfo.id != null)
                return false;
            if (iconUrl != null ? !iconUrl.equals(shareInfo.iconUrl) : shareInfo.iconUrl != null)
                return false;
            return title != null ? title.equals(shareInfo.title) : shareInfo.title == null;
        }

        @Override
        public int hashCode() {
            // With every field null the hash is 0; with only title set to "a" it is 97, because
            // each earlier step multiplies 0 by 31.
            int result = shareContent != null ? shareContent.hashCode() : 0;
            result = 31 * result + (shareTitle != null ? shareTitle.hashCode() : 0);
            result = 31 * result + (linkUrl != null ? linkUrl.hashCode() : 0);
            result = 31 * result + (shareLogo != null ? shareLogo.hashCode() : 0);
            result = 31 * result + (shareUrl != null ? shareUrl.hashCode() : 0);
            result = 31 * result + (id != null ? id.hashCode() : 0);
            result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
            result = 31 * result + (title != null ? title.hashCode() : 0);
            return result;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewsAndImagesModel that = (NewsAndImagesModel) o;

        // Null-safe list comparison: a null list equals only another null list, and an empty list
        // is not equal to null.
        if (news != null ? !news.equals(that.news) : that.news != null)
            return false;
        return images != null ? images.equals(that.images) : that.images == null;

    }

    @Override
    public int hashCode() {
        // Combines the two list hashes, which in turn come from the element hashCode methods; with
        // both lists null the result is 0.
        int result = news != null ? news.hashCode() : 0;
        result = 31 * result + (images != null ? images.hashCode() : 0);
        return result;
    }
}
