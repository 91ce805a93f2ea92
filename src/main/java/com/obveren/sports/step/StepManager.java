/*
 * Tracks today's steps from the device step counter by storing three numbers in StepPreferences:
 * the counter value at the day's start, the latest counter value, and steps carried over from
 * before a reboot. init must be called first because it sets the context that sensor and receiver
 * registration use. It then registers date and shutdown broadcasts, registers the sensor on a new
 * thread and starts StepService. Today's total is current minus start plus previous, read by
 * getTodaySteps and by SportsStepReceiver.
 */
package com.obveren.sports.step;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

public class StepManager {

  /**
   * Set when a shutdown broadcast has already saved today's total; SportsStepReceiver reads it on
   * boot and clears it.
   */
  public static boolean shutdownFlag = false;
  private static SensorManager sensorManager;
  private static Context appContext;

  public static void init(Context context) {
    appContext = context;

    // 日期变化广播监听
    registerDateReceiver();

    // 注册传感器监听
    new Thread(new Runnable() {
      @Override
      public void run() {
        registerStepSensor();
      }
    }).start();
    // 启动计步服务(按天记录步数)
    context.startService(new Intent(context, StepService.class));
  }

  /***
   * Android4.4版本以上 使用TYPE_STEP_COUNTER来获取步数
   */
  private static void registerStepSensor() {
    // 获取传感器管理器
    if (sensorManager != null) {
      sensorManager = null;
    }
    sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);

    // 注册步数传感器
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

      if (sensor != null) {
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
      }
    }
  }

  /**
   * 步数传感器监听器
   */
  private static SensorEventListener sensorListener = new SensorEventListener() {
    @Override
    public void onSensorChanged(SensorEvent event) {
      // 解析计步传感器
      int tempStep = (int) event.values[0];

      if (!StepPreferences.isTodayRecorded()) {// 今天的初始步数还未记录
        StepPreferences.setStartStep(tempStep);// 记录今天的初始步数
        StepPreferences.setPreviousStep(0);// 此时累加的中间步数为0
        StepPreferences.markTodayRecorded();// 标记:今天的初始步数已记录
      }
      // 更新当前步数记录
      StepPreferences.setCurrentStep(tempStep);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
  };

  /***
   * 日期变化广播监听
   */
  public static void registerDateReceiver() {
    IntentFilter filter = new IntentFilter();
    shutdownFlag = false;
    // 关机
    filter.addAction(Intent.ACTION_SHUTDOWN);
    // 日期变化
    filter.addAction(Intent.ACTION_DATE_CHANGED);
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
          case Intent.ACTION_SHUTDOWN:
            // The counter's total restarts after reboot, so steps so far are saved as previous and
            // both counter values are zeroed. Afterwards the total is the new reading minus 0 plus
            // previous.
            shutdownFlag = true;
            // 累加中间步数
            StepPreferences.setPreviousStep(StepManager.getTodaySteps());
            // 新一轮开始(初始步数和当前步数置零)
            StepPreferences.setStartStep(0);
            StepPreferences.setCurrentStep(0);
            break;
          // On a date change the latest reading becomes the new start and the carried steps are
          // dropped.
          case Intent.ACTION_DATE_CHANGED:
            // 累加中间步数重置为0
            StepPreferences.setPreviousStep(0);
            // 更新当前累计步数为当天初始步数
            StepPreferences.setStartStep(StepPreferences.getCurrentStep());
            break;
          default:
            break;
        }
      }
    };
    // 注册日期变化监听
    appContext.getApplicationContext().registerReceiver(receiver, filter);
  }

  /***
   * 返回当天总步数
   */
  public static int getTodaySteps() {
    // When today's start is not yet recorded, the baselines are reset from the last reading and 0
    // is returned, so this getter also writes preferences.
    int steps = 0;
    // 今天的初始步数还未记录
    if (!StepPreferences.isTodayRecorded()) {
      // 中间步数设为0
      StepPreferences.setPreviousStep(0);
      // 更新今天的初始步数为当前累计步数
      StepPreferences.setStartStep(StepPreferences.getCurrentStep());
    } else { // 已记录
      // 防止步数计算出现负值
      steps = StepPreferences.getCurrentStep() - StepPreferences.getStartStep() + StepPreferences.getPreviousStep();
      // Example: current 1500, start 1000 and previous 200 give 700. A negative result, such as a
      // counter below the start, is reported as 0.
      if (steps < 0) {
        steps = 0;
      }
    }
    return steps;
  }
}
