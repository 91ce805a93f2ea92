/*
 * Carries one page of holdings: the page counters and a total held amount sit at the top level,
 * and DETAIL holds one DetailEntity per holding with its name, amount, time, identifier and
 * contract entries. It does not implement BaseModel and has no parsing method of its own; the Gson
 * @SerializedName keys tell Gson which JSON key fills each field.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class InvestEqHoldingListModel {

    /**
     * The page and record counters are int, so an absent key leaves them at 0. TOTALPAGE and
     * HOLDMONEY are kept as strings and stay null when absent, so comparing totalPage with
     * currentPage needs a parse first.
     */
    @SerializedName("CURRENTPAGE")
    private int currentPage;
    @SerializedName("HOLDMONEY")
    private String holdMoney;
    @SerializedName("CURRENTRECORD")
    private int currentRecord;
    @SerializedName("TOTALPAGE")
    private String totalPage;
    @SerializedName("TOTALRECORD")
    private int totalRecord;
    @SerializedName("DETAIL")
    private List<DetailEntity> detail;

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setHoldMoney(String holdMoney) {
        this.holdMoney = holdMoney;
    }

    public void setCurrentRecord(int currentRecord) {
        this.currentRecord = currentRecord;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    public void setDetail(List<DetailEntity> detail) {
        this.detail = detail;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getHoldMoney() {
        return holdMoney;
    }

    public int getCurrentRecord() {
        return currentRecord;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public List<DetailEntity> getDetail() {
        return detail;
    }

    /**
     * Static, so Gson can create entries without an enclosing InvestEqHoldingListModel instance.
     */
    public static class DetailEntity {

        @SerializedName("TIME")
        private String TIME;

        public List<HashMap<String,String>> getCONTRACTLIST() {
            return CONTRACTLIST;
        }

        public void setCONTRACTLIST(List<HashMap<String,String>> CONTRACTLIST) {
            this.CONTRACTLIST = CONTRACTLIST;
        }

        /**
         * Each CONTRACTLIST element is a JSON object whose primitive values come back as strings
         * in a HashMap. The getter returns the stored list itself, and the list is null when the
         * key is absent.
         */
        @SerializedName("CONTRACTLIST")
        private List<HashMap<String,String>> CONTRACTLIST;

        public void setTIME(String TIME) {
            this.TIME = TIME;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setContractInfo(String contractInfo) {
            this.contractInfo = contractInfo;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        @SerializedName("NAME")
        private String name;
        @SerializedName("CONTRACTINFO")
        private String contractInfo;
        @SerializedName("MONEY")
        private String money;
        @SerializedName("ID")
        private String ID;

        public String getTIME() {
            return TIME;
        }

        public String getName() {
            return name;
        }

        public String getContractInfo() {
            return contractInfo;
        }

        public String getMoney() {
            return money;
        }

        public String getID() {
            return ID;
        }
    }
}
