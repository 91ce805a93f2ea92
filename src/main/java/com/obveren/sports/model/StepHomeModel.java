package com.obveren.sports.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StepHomeModel {

  @SerializedName("target_step")
  public int targetStep;
  @SerializedName("beans_can_get")
  public int beansCanGet;

  @SerializedName("week")
  public WeekSummary week;

  @SerializedName("step_text_up")
  public String stepTextUp;
  @SerializedName("step_text_down")
  public String stepTextDown;
  @SerializedName("button_text")
  public String buttonText;


  public static class WeekSummary {
    @SerializedName("beans_total")
    public int beansTotal;

    @SerializedName("list")
    public ArrayList<SportsHealthyBeansCourseModel> beanList;
  }
}
