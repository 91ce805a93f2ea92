/*
 * Gson target for the upload-steps response. It carries the target steps, the beans available, the
 * week summary, and the texts and status for the ring and the claim button.
 */
package com.obveren.sports.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SportsCourseModel {

  @SerializedName("target_step")
  public int targetSteps;
  @SerializedName("beans_can_get")
  public int beansCanGet;

  @SerializedName("week")
  public WeekSummary week;

  /**
   * Mapped from the up and down step texts. CircleProgress draws unit above the count and unitTwo
   * below it.
   */
  @SerializedName("step_text_up")
  public String unit;
  @SerializedName("step_text_down")
  public String unitTwo;
  @SerializedName("button_text")
  public String receiveText;
  @SerializedName("receive_status")
  public int receiveStatus;


  public static class WeekSummary {
    @SerializedName("beans_total")
    public int totalBeans;

    @SerializedName("list")
    public ArrayList<SportsHealthyBeansCourseModel> courses;
  }
}
