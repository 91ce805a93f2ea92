/*
 * Wraps version check data in a nested Result, and gives both classes value-based equals and
 * hashCode. Two responses are equal when all four Result strings match, with two nulls counting as
 * a match. The checks go field by field, so a new Result field must be added to both methods or it
 * will be ignored in comparisons.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Description:最新版本信息
 */
public class NewVersionInfoModel {

    @SerializedName("result")
    public Result result;

    public static class Result {
        @SerializedName("currentVersion")
        public String currentVersion;       //最新版本
        @SerializedName("allowLowestVersion")
        public String allowLowestVersion;   //允许使用的最低版本
        @SerializedName("forceUpdate")
        public String forceUpdate;          //0:强制更新 1:低于最低版本时强制更新,否则提示更新 2:静默更新
        @SerializedName("description")
        public String description;          //更新内容

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Result that = (Result) o;

            // Each check counts two nulls as equal and a null against a value as different.
            if (currentVersion != null ? !currentVersion.equals(that.currentVersion) : that.currentVersion != null)
                return false;
            if (allowLowestVersion != null ? !allowLowestVersion.equals(that.allowLowestVersion) : that.allowLowestVersion != null)
                return false;
            if (forceUpdate != null ? !forceUpdate.equals(that.forceUpdate) : that.forceUpdate != null)
                return false;
            return description != null ? description.equals(that.description) : that.description == null;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier hash; a null field adds 0, so a Result with all four fields
            // null hashes to 0.
            int result = currentVersion != null ? currentVersion.hashCode() : 0;
            result = 31 * result + (allowLowestVersion != null ? allowLowestVersion.hashCode() : 0);
            result = 31 * result + (forceUpdate != null ? forceUpdate.hashCode() : 0);
            result = 31 * result + (description != null ? description.hashCode() : 0);
            return result;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass, not instanceof, means a subclass instance is never equal to this class.
        if (o == null || getClass() != o.getClass()) return false;

        NewVersionInfoModel that = (NewVersionInfoModel) o;

        // Equality rests wholly on Result, so two wrappers whose result is null are equal.
        return result != null ? result.equals(that.result) : that.result == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal wrappers give the same hash, and a null result gives 0.
        return result != null ? result.hashCode() : 0;
    }
}
