/*
 * Parses a response whose DETAIL array holds rows of rate, name, repayment method and value, all
 * as Strings. fromJson catches syntax errors, logs them and returns null, so a null result means
 * the parse failed. The getters and setters only pass the list and row fields through.
 */
package com.obveren.taiheapp.model;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.obveren.core.util.Logger;

import java.util.List;

public class NewCalcListModel implements BaseModel<NewCalcListModel>{

    /**
     * Without an initializer this stays null when the JSON has no DETAIL key. This differs from
     * ProvinceAndCityModel, so callers must check for null before iterating.
     */
    @SerializedName("DETAIL")
    private List<DETAILEntity> detail;

    public List<DETAILEntity> getDetail() {
        return detail;
    }

    public void setDetail(List<DETAILEntity> DETAIL) {
        this.detail = DETAIL;
    }

    /**
     * The row class is static so Gson can create it without an enclosing NewCalcListModel
     * instance. Each array element becomes one row.
     */
    public static class DETAILEntity {

        @SerializedName("RATE")
        private String rate;
        @SerializedName("NAME")
        private String name;
        @SerializedName("REPAYMETHODNAME")
        private String repayMethodName;
        @SerializedName("VALUE")
        private String value;
        @SerializedName("REPAYMETHOD")
        private String repayMethod;
        @SerializedName("TB")
        private String TB;

        public String getRate() {
            return rate;
        }

        public void setRate(String RATE) {
            this.rate = RATE;
        }

        public String getName() {
            return name;
        }

        public void setName(String NAME) {
            this.name = NAME;
        }

        public String getRepayMethodName() {
            return repayMethodName;
        }

        public void setRepayMethodName(String REPAYMETHODNAME) {
            this.repayMethodName = REPAYMETHODNAME;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String VALUE) {
            this.value = VALUE;
        }

        public String getRepayMethod() {
            return repayMethod;
        }

        public void setRepayMethod(String REPAYMETHOD) {
            this.repayMethod = REPAYMETHOD;
        }

        public String getTB() {
            return TB;
        }

        public void setTB(String TB) {
            this.TB = TB;
        }
    }

    @Override
    public String toJson(NewCalcListModel object) {
        return null;
    }

    /**
     * Returns null in two cases: when the JSON is malformed, after the exception has been logged,
     * and when the input string is empty. Other runtime exceptions are not caught and still reach
     * the caller.
     */
    @Override
    public NewCalcListModel fromJson(String srcString) {
        NewCalcListModel newCalcListModel = null;
        try {
            newCalcListModel = new GsonBuilder().create().fromJson(srcString
                    , NewCalcListModel.class);
        }catch (JsonSyntaxException e){
            Logger.error(e);
        }
        return newCalcListModel;
    }
}
