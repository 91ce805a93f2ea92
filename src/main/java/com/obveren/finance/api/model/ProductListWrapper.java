/*
 * Wraps a list of ProductItem values read by Gson and gives both levels value equality. The
 * wrapper delegates to the List's own equals and hashCode, which compare and hash elements in
 * order using ProductItem's methods, so two wrappers match when their lists hold equal items in
 * the same order. ProductItem uses all sixteen of its fields in both equals and hashCode. A new
 * field belongs in both methods together, since adding it to hashCode without equals would let
 * equal items hash differently.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductListWrapper {


    @SerializedName("list")
    public List<ProductItem> list;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class check, so instances of subclasses never compare equal.
        if (o == null || getClass() != o.getClass()) return false;

        ProductListWrapper that = (ProductListWrapper) o;

        // A null list equals only another null list; an empty List hashes to 1 and a null one to 0
        // here, so null and empty lists stay distinct.
        if (list != null ? !list.equals(that.list) : that.list != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return list != null ? list.hashCode() : 0;
    }

    public static class ProductItem {
        @SerializedName("displayTerminal")
        public String displayTerminal;
        @SerializedName("type")
        public String type;
        @SerializedName("isRate")
        public String isRate;
        /**
         * yearRate and most other rates and amounts arrive as strings while addRate is a double,
         * so equality on them compares text: "8" and "8.0" differ.
         */
        @SerializedName("yearRate")
        public String yearRate;
        @SerializedName("id")
        public String id;
        @SerializedName("addRate")
        public double addRate;
        @SerializedName("isCashback")
        public String isCashback;
        @SerializedName("isPause")
        public String isPause;
        @SerializedName("repayMethodName")
        public String repayMethodName;
        @SerializedName("tbRate")
        public String tbRate;
        @SerializedName("baseRate")
        public String baseRate;
        @SerializedName("name")
        public String name;
        @SerializedName("term")
        public String term;
        @SerializedName("availAmount")
        public String availAmount;
        @SerializedName("buttonContent")
        public String buttonContent;
        @SerializedName("settlement")
        public String settlement;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ProductItem that = (ProductItem) o;

            // Double.compare rather than ==, so NaN equals NaN and 0.0 differs from -0.0, which
            // agrees with the doubleToLongBits hash below.
            if (Double.compare(that.addRate, addRate) != 0) return false;
            if (isRate != null ? !isRate.equals(that.isRate) : that.isRate != null) return false;
            if (displayTerminal != null ? !displayTerminal.equals(that.displayTerminal) : that.displayTerminal != null)
                return false;
            if (isCashback != null ? !isCashback.equals(that.isCashback) : that.isCashback != null)
                return false;
            if (repayMethodName != null ? !repayMethodName.equals(that.repayMethodName) : that.repayMethodName != null)
                return false;
            if (yearRate != null ? !yearRate.equals(that.yearRate) : that.yearRate != null)
                return false;
            if (isPause != null ? !isPause.equals(that.isPause) : that.isPause != null)
                return false;
            if (availAmount != null ? !availAmount.equals(that.availAmount) : that.availAmount != null)
                return false;
            if (type != null ? !type.equals(that.type) : that.type != null) return false;
            if (baseRate != null ? !baseRate.equals(that.baseRate) : that.baseRate != null)
                return false;
            if (tbRate != null ? !tbRate.equals(that.tbRate) : that.tbRate != null) return false;
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            if (term != null ? !term.equals(that.term) : that.term != null) return false;
            if (id != null ? !id.equals(that.id) : that.id != null) return false;
            if (settlement != null ? !settlement.equals(that.settlement): that.settlement != null) return false;
            // The last field decides the result directly; every earlier mismatch has already
            // returned false.
            return buttonContent != null ? buttonContent.equals(that.buttonContent) : that.buttonContent == null;

        }

        @Override
        public int hashCode() {
            int result;
            long temp;
            // Hashes the fields in a different order than they are declared; the order changes
            // only the hash values, not which items are equal.
            result = isRate != null ? isRate.hashCode() : 0;
            result = 31 * result + (displayTerminal != null ? displayTerminal.hashCode() : 0);
            // Folds the 64 bits of addRate into an int by XOR of its halves; 0.0 contributes 0,
            // while -0.0, whose bits are only the sign bit, contributes Integer.MIN_VALUE.
            temp = Double.doubleToLongBits(addRate);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            result = 31 * result + (isCashback != null ? isCashback.hashCode() : 0);
            result = 31 * result + (repayMethodName != null ? repayMethodName.hashCode() : 0);
            result = 31 * result + (yearRate != null ? yearRate.hashCode() : 0);
            result = 31 * result + (isPause != null ? isPause.hashCode() : 0);
            result = 31 * result + (availAmount != null ? availAmount.hashCode() : 0);
            result = 31 * result + (type != null ? type.hashCode() : 0);
            result = 31 * result + (baseRate != null ? baseRate.hashCode() : 0);
            result = 31 * result + (tbRate != null ? tbRate.hashCode() : 0);
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (term != null ? term.hashCode() : 0);
            result = 31 * result + (id != null ? id.hashCode() : 0);
            result = 31 * result + (settlement != null ? settlement.hashCode() : 0);
            result = 31 * result + (buttonContent != null ? buttonContent.hashCode() : 0);
            return result;
        }
    }
}
