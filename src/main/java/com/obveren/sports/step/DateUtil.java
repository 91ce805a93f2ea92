/*
 * Formats the current date in the device's default time zone as year-month-day text.
 */
package com.obveren.sports.step;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

  /**
   * 今天的日期，如 2018-06-01
   */
  public static String getTodayDate() {
    return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
  }
}
