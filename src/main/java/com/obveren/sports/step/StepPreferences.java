/*
 * Stores the step baselines as ints in the private step_data shared preferences, with any missing
 * value read as 0. It also stores the date on which today's start step was recorded. Writes use
 * apply, so they are saved in the background while later reads in the same process see the new
 * value at once.
 */
package com.obveren.sports.step;

import android.content.Context;
import android.content.SharedPreferences;

import com.obveren.core.base.AppContext;

public class StepPreferences {

  private static final String KEY_CURRENT_STEP = "current_step";
  private static final String KEY_START_STEP = "start_step";
  private static final String KEY_PREVIOUS_STEP = "previous_step";
  private static final String KEY_TODAY_RECORDED = "SP_IS_TODAY_RECORDED";

  /**
   * 获取中间步数
   */
  public static int getPreviousStep() {
    return getPreferences().getInt(KEY_PREVIOUS_STEP, 0);
  }

  /**
   * 保存累计的中间步数
   */
  public static void setPreviousStep(int step) {
    getPreferences().edit().putInt(KEY_PREVIOUS_STEP, step).apply();
  }

  /**
   * 获取今天初始步数
   */
  public static int getStartStep() {
    return getPreferences().getInt(KEY_START_STEP, 0);
  }

  /**
   * 保存今天初始步数
   */
  public static void setStartStep(int step) {
    getPreferences().edit().putInt(KEY_START_STEP, step).apply();
  }

  /**
   * 获取当前记录步数
   */
  public static int getCurrentStep() {
    return getPreferences().getInt(KEY_CURRENT_STEP, 0);
  }

  /**
   * 保存当前步数
   */
  public static void setCurrentStep(int currentStep) {
    getPreferences().edit().putInt(KEY_CURRENT_STEP, currentStep).apply();
  }

  public static SharedPreferences getPreferences() {
    // Looks the preferences up on every call through the app-wide context.
    return AppContext.get().getSharedPreferences("step_data", Context.MODE_PRIVATE);
  }

  /**
   * 今天的初始步数是否已经记录
   */
  public static boolean isTodayRecorded() {
    // True only when the stored date equals today's date. With nothing stored the comparison is
    // against null and gives false, so each new day starts unrecorded.
    return DateUtil.getTodayDate().equals(getPreferences().getString(KEY_TODAY_RECORDED, null));
  }

  /***
   * 标记今天已记录
   */
  public static void markTodayRecorded() {
    getPreferences().edit().putString(KEY_TODAY_RECORDED, DateUtil.getTodayDate()).apply();
  }
}
