/*
 * Holds an ongoing value and a list of flash sale slots, with value-based equals and hashCode at
 * both levels, so two lists parsed from the same JSON compare equal. The outer equals delegates to
 * List.equals, which walks both lists in order and calls FlashSale.equals on each pair.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlashSaleList {
    @SerializedName("ongoing")
    public int ongoing;
    @SerializedName("flash_sale")
    public List<FlashSale> flashSales;

    public static class FlashSale {
        @SerializedName("promotion_id")
        public int promotionId;
        @SerializedName("start_time")
        public long startTime;
        @SerializedName("end_time")
        public long endTime;
        @SerializedName("release_time")
        public long releaseTime;
        @SerializedName("display_time")
        public String displayTime;
        @SerializedName("flag")
        public String flag;


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Compares with getClass rather than instanceof, so an instance of a subclass is never
            // equal to a FlashSale.
            if (o == null || getClass() != o.getClass()) return false;

            FlashSale flashSale = (FlashSale) o;

            if (promotionId != flashSale.promotionId) return false;
            if (startTime != flashSale.startTime) return false;
            if (endTime != flashSale.endTime) return false;
            if (releaseTime != flashSale.releaseTime) return false;
            if (displayTime != null ? !displayTime.equals(flashSale.displayTime) : flashSale.displayTime != null) return false;
            return flag != null ? flag.equals(flashSale.flag) : flashSale.flag == null;
        }

        @Override
        public int hashCode() {
            int result;
            result = promotionId;
            // Each long is folded into an int by xoring its high and low halves. For example,
            // startTime 4294967296 (1L << 32) xored with 1 gives 4294967297, and the low 32 bits
            // of that are 1.
            result = 31 * result + (int) (startTime ^ (startTime >>> 32));
            result = 31 * result + (int) (endTime ^ (endTime >>> 32));
            result = 31 * result + (int) (releaseTime ^ (releaseTime >>> 32));
            result = 31 * result + (displayTime != null ? displayTime.hashCode() : 0);
            result = 31 * result + (flag != null ? flag.hashCode() : 0);
            return result;
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FlashSaleList that = (FlashSaleList) o;

        if (ongoing != that.ongoing) return false;
        // A null list equals only another null list; an empty list is not equal to null.
        return flashSales != null ? flashSales.equals(that.flashSales) : that.flashSales == null;
    }

    @Override
    public int hashCode() {
        int result = ongoing;
        result = 31 * result + (flashSales != null ? flashSales.hashCode() : 0);
        return result;
    }
}
