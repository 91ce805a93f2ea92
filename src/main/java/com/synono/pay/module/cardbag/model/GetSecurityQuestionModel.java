/*
 * Holds the security questions, each a question text paired with its id, plus a count.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取安全问题
 */

public class GetSecurityQuestionModel {


    /**
     * Read as given; it is not checked against the size of infos.
     */
    @SerializedName("count")
    public int count;
    @SerializedName("infos")
    public List<InfosBean> infos;

    public static class InfosBean {

        @SerializedName("question")
        public String question;
        /**
         * A String id, so callers compare it as text.
         */
        @SerializedName("questionId")
        public String questionId;
    }
}
