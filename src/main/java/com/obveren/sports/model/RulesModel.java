/*
 * Gson target for the rules response; it holds only the content text.
 */
package com.obveren.sports.model;

import com.google.gson.annotations.SerializedName;

public class RulesModel {

  @SerializedName("content")
  public String content;
}
