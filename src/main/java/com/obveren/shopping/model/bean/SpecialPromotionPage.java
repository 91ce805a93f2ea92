/*
 * Models one page of special promotions: page counters plus a list of SpecialPromotion entries,
 * each of which nests lists of PromotionItem and PromotionTagInfo. Every level defines equals and
 * hashCode over all its own fields, and list fields defer to List.equals and List.hashCode, so
 * comparing two pages walks down into every promotion, item and tag in order. Double fields are
 * compared with Double.compare and hashed through Double.doubleToLongBits, so that the two methods
 * agree on every value.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpecialPromotionPage {
    @SerializedName("total_count")
    public int totalCount;
    @SerializedName("special_count")
    public int specialCount;
    @SerializedName("pageIndex")
    public int pageIndex; //当前页码
    @SerializedName("totalPage")
    public int totalPage; //总页数
    /**
     * An absent items key leaves null, which equals only another null list and never an empty one.
     */
    @SerializedName("items")
    public List<SpecialPromotion> items;

    public static class SpecialPromotion {
        @SerializedName("promotion_id")
        public int promotionId;
        @SerializedName("item_id")
        public int itemId;
        @SerializedName("title")
        public String title;
        @SerializedName("status")
        public String status;
        @SerializedName("market_price")
        public double marketPrice; //原价
        @SerializedName("promotion_price")
        public double promotionPrice; //促销价格
        @SerializedName("primary_image")
        public String primaryImage;
        @SerializedName("real_store")
        public int realStore; //库存数量
        @SerializedName("show_type")
        public String showType;
        @SerializedName("is_faved")
        public boolean isFaved; //收藏状况
        @SerializedName("specialflashsale_title")
        public String specialFlashSaleTitle; //秒杀专题名
        @SerializedName("specialflashsale_subtitle")
        public String specialFlashSaleSubtitle; //秒杀专题副标题
        /**
         * This uses the JSON key items again, but inside a promotion it holds PromotionItem
         * objects, not the page-level SpecialPromotion list.
         */
        @SerializedName("items")
        public List<PromotionItem> promotionItems; //商品图
        @SerializedName("promotion_tags")
        public List<PromotionTagInfo> promotionTags; //promotion 营销活动 这里指是哪种营销方式


        /**
         * A plain pair of strings; equality needs both to match, with null matching only null.
         */
        public static class PromotionTagInfo {
            @SerializedName("promotion_tag")
            public String promotionTag;
            @SerializedName("promotion_type")
            public String promotionType;


            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                PromotionTagInfo that = (PromotionTagInfo) o;

                if (promotionTag != null ? !promotionTag.equals(that.promotionTag) : that.promotionTag != null) return false;
                return promotionType != null ? promotionType.equals(that.promotionType) : that.promotionType == null;
            }

            @Override
            public int hashCode() {
                int result = promotionTag != null ? promotionTag.hashCode() : 0;
                result = 31 * result + (promotionType != null ? promotionType.hashCode() : 0);
                return result;
            }
        }

        public static class PromotionItem {
            @SerializedName("title")
            public String title;
            /**
             * Shares the key promotion_price with SpecialPromotion.promotionPrice, but Gson reads
             * each from its own JSON object, and a missing key leaves 0.0.
             */
            @SerializedName("promotion_price") //现价
            public double promotionPrice;
            @SerializedName("primary_image")
            public String primaryImage;


            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                PromotionItem that = (PromotionItem) o;

                // Uses Double.compare, not ==, because it treats NaN as equal to itself and tells
                // 0.0 from -0.0, just as doubleToLongBits in hashCode does. With ==, a 0.0 price
                // and a -0.0 price would be equal yet hash differently.
                if (Double.compare(that.promotionPrice, promotionPrice) != 0) return false;
                if (title != null ? !title.equals(that.title) : that.title != null) return false;
                return primaryImage != null ? primaryImage.equals(that.primaryImage) : that.primaryImage == null;
            }

            @Override
            public int hashCode() {
                int result;
                long temp;
                result = title != null ? title.hashCode() : 0;
                // Folds the 64 bits of the price into 32. For -0.0 the bits are
                // 0x8000000000000000; the xor with the upper half gives 0x8000000080000000, and
                // the int cast keeps 0x80000000, while 0.0 gives 0.
                temp = Double.doubleToLongBits(promotionPrice);
                result = 31 * result + (int) (temp ^ (temp >>> 32));
                result = 31 * result + (primaryImage != null ? primaryImage.hashCode() : 0);
                return result;
            }
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SpecialPromotion that = (SpecialPromotion) o;

            // The primitive fields are checked before the strings and lists, so a mismatch on them
            // returns without walking the nested lists.
            if (promotionId != that.promotionId) return false;
            if (itemId != that.itemId) return false;
            if (Double.compare(that.marketPrice, marketPrice) != 0) return false;
            if (Double.compare(that.promotionPrice, promotionPrice) != 0) return false;
            if (realStore != that.realStore) return false;
            if (isFaved != that.isFaved) return false;
            if (title != null ? !title.equals(that.title) : that.title != null) return false;
            if (status != null ? !status.equals(that.status) : that.status != null) return false;
            if (primaryImage != null ? !primaryImage.equals(that.primaryImage) : that.primaryImage != null) return false;
            if (showType != null ? !showType.equals(that.showType) : that.showType != null) return false;
            if (specialFlashSaleTitle != null ? !specialFlashSaleTitle.equals(that.specialFlashSaleTitle) : that.specialFlashSaleTitle != null)
                return false;
            if (specialFlashSaleSubtitle != null ? !specialFlashSaleSubtitle.equals(that.specialFlashSaleSubtitle) : that.specialFlashSaleSubtitle != null)
                return false;
            // List.equals here calls PromotionItem.equals and PromotionTagInfo.equals on each
            // pair, in order.
            if (promotionItems != null ? !promotionItems.equals(that.promotionItems) : that.promotionItems != null) return false;
            return promotionTags != null ? promotionTags.equals(that.promotionTags) : that.promotionTags == null;
        }

        @Override
        public int hashCode() {
            int result;
            long temp;
            // Hashes the same fourteen fields that equals compares, with multiplier 31; isFaved
            // contributes 1 or 0.
            result = promotionId;
            result = 31 * result + itemId;
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + (status != null ? status.hashCode() : 0);
            // Each double goes through doubleToLongBits and the same high-low xor fold as in
            // PromotionItem, so two equal prices always give equal hashes.
            temp = Double.doubleToLongBits(marketPrice);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(promotionPrice);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            result = 31 * result + (primaryImage != null ? primaryImage.hashCode() : 0);
            result = 31 * result + realStore;
            result = 31 * result + (showType != null ? showType.hashCode() : 0);
            result = 31 * result + (isFaved ? 1 : 0);
            result = 31 * result + (specialFlashSaleTitle != null ? specialFlashSaleTitle.hashCode() : 0);
            result = 31 * result + (specialFlashSaleSubtitle != null ? specialFlashSaleSubtitle.hashCode() : 0);
            result = 31 * result + (promotionItems != null ? promotionItems.hashCode() : 0);
            result = 31 * result + (promotionTags != null ? promotionTags.hashCode() : 0);
            return result;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpecialPromotionPage that = (SpecialPromotionPage) o;

        // The counters and page numbers compare as plain ints; the items list comes last because
        // comparing it walks every nested promotion.
        if (totalCount != that.totalCount) return false;
        if (specialCount != that.specialCount) return false;
        if (pageIndex != that.pageIndex) return false;
        if (totalPage != that.totalPage) return false;
        return items != null ? items.equals(that.items) : that.items == null;
    }

    @Override
    public int hashCode() {
        // Combines the four counters in declaration order, then the list hash, which List.hashCode
        // builds from the hash of each SpecialPromotion.
        int result = totalCount;
        result = 31 * result + specialCount;
        result = 31 * result + pageIndex;
        result = 31 * result + totalPage;
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }
}
