/*
 * Holds one security question as Gson reads it from JSON: a record id, a question id and the
 * question text.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

public class SecurityQuestionModel {

    @SerializedName("id")
    public String id;
    @SerializedName("questionId")
    public String questionId;
    @SerializedName("question")
    public String question;
}
