/*
 * Wraps one page of a paged list response: page number, total page count, server time, a residual
 * count and the page's DETAIL entries of element type T. Gson fills it from upper-case keys, and
 * the BaseModel methods parse or serialize whole pages.
 */
package com.obveren.taiheapp.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.obveren.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class InvestmentListModel<T> implements BaseModel<InvestmentListModel> {

    /**
     * Declared as Object so any JSON type fits; Gson yields a Double for a number and a String for
     * a string.
     */
    @SerializedName("RESIDUALCOUNT")
    private Object residualCount;
    @SerializedName("PAGENUM")
    private int pageNum;
    @SerializedName("DETAIL")
    private List<T> detail = new ArrayList<>();
    @SerializedName("CURRENTTIME")
    private String currentTime;
    @SerializedName("TOTALPAGE")
    private int totalPage;

    public Object getResidualCount() {
        return residualCount;
    }

    public void setResidualCount(Object residualCount) {
        this.residualCount = residualCount;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public List<T> getDetail() {
        return detail;
    }

    public void setDetail(List<T> detail) {
        this.detail = detail;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public InvestmentListModel fromJson(String json) {
        // Only the raw class reaches Gson, so T is unknown at runtime and JSON objects inside
        // DETAIL are built as Gson's own map type rather than as T.
        return new GsonBuilder().create().fromJson(json, InvestmentListModel.class);
    }

    @Override
    public String toJson(InvestmentListModel entity) {
        // Serializes the entity argument, not this, and turns any exception into a logged error
        // and a null return.
        try {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(entity);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }

    }
}
