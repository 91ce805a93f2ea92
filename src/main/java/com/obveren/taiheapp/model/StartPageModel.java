/*
 * Wraps the single DETAIL object of the splash-page response. Gson fills it in fromJson, which
 * returns a new instance.
 */
package com.obveren.taiheapp.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * Description:用于开屏广告参数定义
 */
public class StartPageModel implements BaseModel<StartPageModel> {

    /**
     * Unlike the list models, this is one nested object, not an array. It is null when the JSON
     * has no DETAIL key.
     */
    @SerializedName("DETAIL")
    private StartPageDetailModel detail;

    public StartPageDetailModel getDetail() {
        return detail;
    }

    public void setDetail(StartPageDetailModel DETAIL) {
        detail = DETAIL;
    }

    /**
     * Malformed JSON throws JsonSyntaxException from Gson to the caller, and an empty input string
     * returns null.
     */
    @Override
    public StartPageModel fromJson(String srcString) {
        return new GsonBuilder().create().fromJson(srcString,
                StartPageModel.class);
    }

    @Override
    public String toJson(StartPageModel object) {
        return null;
    }


}
