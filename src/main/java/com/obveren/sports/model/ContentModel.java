package com.obveren.sports.model;

import com.google.gson.annotations.SerializedName;

public class ContentModel {

  @SerializedName("content")
  public String content;
}
