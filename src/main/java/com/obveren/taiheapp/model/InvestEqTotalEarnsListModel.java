/*
 * Holds one page of cumulative earnings results parsed from JSON: a total earnings string, page
 * and record counters, and a DETAIL list whose elements Gson builds as
 * InvestEqTotalEarnsItemModel. fromJson parses a new instance with a default Gson and leaves the
 * receiver unchanged.
 */
package com.obveren.taiheapp.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvestEqTotalEarnsListModel implements BaseModel<InvestEqTotalEarnsListModel> {

    /**
     * The counters stored as int stay 0 when their key is absent, while TOTALPAGE and
     * CUMULATIVEREVENUE stay null. totalPage is text, so comparing it with currentPage needs a
     * parse first.
     */
    @SerializedName("CUMULATIVEREVENUE")
    private String cumulativerevenue;
    @SerializedName("TOTALRECORD")
    private int    totalRecord;
    @SerializedName("TOTALPAGE")
    private String totalPage;
    @SerializedName("CURRENTRECORD")
    private int    currentRecord;
    @SerializedName("CURRENTPAGE")
    private int    currentPage;
    @SerializedName("DETAIL")
    private List<InvestEqTotalEarnsItemModel> detail;

    public String getCumulativerevenue() {
        return cumulativerevenue;
    }

    public void setCumulativerevenue(String cumulativerevenue) {
        this.cumulativerevenue = cumulativerevenue;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurrentRecord() {
        return currentRecord;
    }

    public void setCurrentRecord(int currentRecord) {
        this.currentRecord = currentRecord;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<InvestEqTotalEarnsItemModel> getDetail() {
        return detail;
    }

    public void setDetail(List<InvestEqTotalEarnsItemModel> detail) {
        this.detail = detail;
    }

    /**
     * A null argument returns null, and malformed JSON throws JsonSyntaxException, which is not
     * caught here.
     */
    @Override
    public InvestEqTotalEarnsListModel fromJson(String json) {
        return new GsonBuilder().create().fromJson(json, InvestEqTotalEarnsListModel.class);
    }

    @Override
    public String toJson(InvestEqTotalEarnsListModel model) {
        return null;
    }
}
