/*
 * Decides daytime from the local clock hour, so 18:00 already counts as night.
 */
package com.obveren.sports.tools;

import java.util.Calendar;

/**
 * 白天/夜间（页面背景用）
 */
public class DayNightHelper {

  /**
   * 6:00 至 18:00 为白天
   */
  public static boolean isDaytime() {
    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    return hour >= 6 && hour < 18;
  }
}
