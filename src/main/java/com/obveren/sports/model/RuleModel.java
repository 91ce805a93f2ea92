/*
 * Gson model holding a single rule text read from the JSON key rule.
 */
package com.obveren.sports.model;

import com.google.gson.annotations.SerializedName;

public class RuleModel {

  @SerializedName("rule")
  public String rule;
}
