/*
 * Serializable Gson model for one day's date, steps, beans and beans rate.
 */
package com.obveren.sports.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SportsHealthyBeansCourseModel implements Serializable {
  /**
   * 日期
   */
  @SerializedName(value = "created_day", alternate = {"date"})
  public String date;
  /**
   * 是否为今天
   */
  @SerializedName("is_today")
  public boolean isToday;

  /**
   * 步数
   */
  @SerializedName("steps")
  public int steps;

  /**
   * 健康豆
   */
  @SerializedName("beans")
  public int beans;

  /**
   * Accepts either beans_rate or beansRate as the JSON key.
   */
  @SerializedName(value = "beans_rate", alternate = {"beansRate"})
  public float beansRate;
}
