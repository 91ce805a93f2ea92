/*
 * Long-running service that keeps its own daily step count and saves it to SQLite, one row per
 * date, through StepDataSource. On creation it registers screen, shutdown and time broadcasts,
 * registers a step sensor on a new thread, starts a save timer and loads today's saved count as
 * the starting value. Sensor events add to stepCount, the timer and broadcasts write it out, and a
 * date change reloads the count for the new day. Its count is kept apart from the preference
 * values StepManager maintains.
 */
package com.obveren.sports.step;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StepService extends Service implements SensorEventListener {

  /**
   * Sensor type passed to getDefaultSensor for the preferred counting sensor.
   */
  public static final int STEP_COUNTER_TYPE = 19;

  /**
   * Static and read only when a timer is created, so a change from a screen broadcast applies from
   * the next timer restart.
   */
  private static int timerIntervalMs = 3000;// 步数统计间隔(毫秒)
  /**
   * Which sensor was registered: 0 for the running-total counter, 1 for the per-step detector, -1
   * if none. It picks the branch in onSensorChanged.
   */
  private static int sensorMode = -1;
  /**
   * False until the first counter reading after creation sets baseSensorValue.
   */
  private boolean baseValueSet;
  /**
   * Counter growth since baseSensorValue as of the previous event.
   */
  private int lastSensorValue;
  private int baseSensorValue;// 基线步数
  private static String currentDate;// 当前日期
  private int stepCount;// 当前步数
  // 引用
  private SensorManager sensorManager;
  private StepTimer stepTimer;
  private StepDataSource stepRecordDao;
  private BroadcastReceiver screenReceiver;

  @Override
  public void onCreate() {
    super.onCreate();
    registerScreenReceiver();// 注册屏幕变化监听广播
    // 注册传感器监听
    new Thread(new Runnable() {
      @Override
      public void run() {
        initSensorManager();
      }
    }).start();
    // 启动计步记录定时器
    startTimer();
    // 加载当天步数记录
    loadTodayRecord();
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Asks the system to recreate the service after it is killed.
    return START_STICKY;
  }

  /**
   * 注册锁屏监听广播
   */
  private void registerScreenReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_SHUTDOWN);
    filter.addAction(Intent.ACTION_USER_PRESENT);
    filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    filter.addAction(Intent.ACTION_DATE_CHANGED);// 日期变化监听
    filter.addAction(Intent.ACTION_TIME_CHANGED);// 时间设置监听
    filter.addAction(Intent.ACTION_TIME_TICK);// 系统时间监听
    // 锁屏监听器
    screenReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // 监听屏幕开关
        switch (intent.getAction()) {
          case Intent.ACTION_SCREEN_OFF:
            // Screen off stretches the save interval to 10 seconds; unlock restores 3 seconds.
            timerIntervalMs = 10000;
            break;
          case Intent.ACTION_SHUTDOWN:
            // 数据库保存当天步数
            saveStepRecord();
            break;
          case Intent.ACTION_USER_PRESENT:
            timerIntervalMs = 3000;
            break;
          case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
            // 数据库保存当天步数
            saveStepRecord();
            break;
          case Intent.ACTION_DATE_CHANGED:
          case Intent.ACTION_TIME_CHANGED:
          // Time ticks arrive every minute, so the count is also saved and the date checked once a
          // minute.
          case Intent.ACTION_TIME_TICK:
            // 数据库保存当天步数
            saveStepRecord();
            // 检查日期变化
            checkDateChange();
            break;
          default:
            break;
        }
      }
    };
    registerReceiver(screenReceiver, filter);
  }

  /**
   * 加载当天步数记录
   */
  private void loadTodayRecord() {
    // 当前日期
    currentDate = DateUtil.getTodayDate();
    // 获取dao
    stepRecordDao = new StepDataSource(getApplicationContext());
    // 获取当天的数据
    StepCounter stepCounter = stepRecordDao.queryByDate(currentDate);
    if (stepCounter == null) {// 首次使用，或者当天还未记录
      stepCount = 0;
    } else {// 加载记录步数
      // The stored text is parsed back to an int and later events add to it, so steps from earlier
      // runs that day are kept.
      stepCount = Integer.parseInt(stepCounter.getSteps());
    }
  }

  // 检查日期是否变化
  private void checkDateChange() {
    // A reload happens at 00:00 or whenever the date differs from currentDate. The receiver saves
    // first, so the old day's count is stored under the old date.
    String today = new SimpleDateFormat("HH:mm").format(new Date());
    // 零点或日期变化时
    if ("00:00".equals(today) || !currentDate.equals(DateUtil.getTodayDate())) {
      // 重新加载数据
      loadTodayRecord();
    }
  }

  /**
   * 初始化传感器管理器
   */
  private void initSensorManager() {
    // 获取传感器管理器
    if (sensorManager != null) {
      sensorManager = null;
    }
    sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    // 注册步数传感器
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      registerSensorListener();
    }
  }

  /**
   * 注册步数传感器
   */
  private void registerSensorListener() {
    // 优先使用计步传感器[STEP_COUNTER]
    Sensor sensor1 = sensorManager.getDefaultSensor(STEP_COUNTER_TYPE);
    // 步数检测传感器[STEP_DETECTOR]
    Sensor sensor2 = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
    // 注册传感器
    if (sensor1 != null) {
      // The counter is preferred when both sensors exist.
      sensorMode = 0;
      sensorManager.registerListener(this, sensor1, SensorManager.SENSOR_DELAY_NORMAL);
    } else if (sensor2 != null) {
      sensorMode = 1;
      sensorManager.registerListener(this, sensor2, SensorManager.SENSOR_DELAY_NORMAL);
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    switch (sensorMode) {
      case 0:// 解析计步传感器
        // Example: a first reading of 1000 sets the base; 1005 gives delta 5 and adds 5; 1012
        // gives delta 12 and adds 7. A reading below the base makes delta smaller than the last
        // one, so nothing is added and counting resumes from that lower delta.
        int tempStep = (int) event.values[0];
        if (!baseValueSet) {// 未设置基线步数
          baseValueSet = true;// 已设置基线步数
          baseSensorValue = tempStep;// 更新基线步数
        } else {// 一次间隔周期内步数增量
          int delta = tempStep - baseSensorValue;
          if (delta >= lastSensorValue) {// 增量不为0(delta=lastSensorValue则步数不变)
            stepCount += (delta - lastSensorValue);// 将增量累加到步数
          }
          lastSensorValue = delta;// 记录步数
        }
        break;
      case 1:// 解析步数检测传感器
        // Each detector event carrying 1.0 counts as one step.
        if (event.values[0] == 1.0) {// 步数+1
          stepCount++;
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  /**
   * 定时记录当前步数
   */
  private void startTimer() {
    // 初始化计时器
    stepTimer = new StepTimer(timerIntervalMs, 1000);
    // 启动计时器
    stepTimer.start();
  }

  /**
   * 保存当前步数到SQLite
   */
  private void saveStepRecord() {
    // 查询当日是否已经记录过
    StepCounter record = stepRecordDao.queryByDate(currentDate);
    // One row per date: the first save inserts it, and later saves overwrite its steps with the
    // whole running count.
    if (record == null) { // 当日还没记录
      StepCounter newRecord = new StepCounter();
      newRecord.setCurDate(currentDate);
      newRecord.setSteps(String.valueOf(stepCount));
      stepRecordDao.insert(newRecord);
    } else { // 当日记录过, 更新当前步数
      record.setSteps(String.valueOf(stepCount));
      stepRecordDao.update(record);
    }
  }

  @Override
  public void onDestroy() {
    // Receiver, sensor listener and timer are released so their callbacks stop reaching this
    // service.
    super.onDestroy();
    // 关闭前台服务
    stopForeground(true);
    // 注销锁屏广播监听
    unregisterReceiver(screenReceiver);
    // 注销传感器监听
    if (sensorManager != null) {
      sensorManager.unregisterListener(this);
    }
    // 停止计步记录定时器
    if (stepTimer != null) {
      stepTimer.cancel();
    }
  }

  @Override
  public boolean onUnbind(Intent intent) {
    return super.onUnbind(intent);
  }

  /**
   * One-shot countdown used as a repeating save timer; the one-second tick interval only drives
   * the empty onTick.
   */
  private class StepTimer extends CountDownTimer {

    public StepTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long time) {
    }

    /**
     * Cancel, save, restart: each finish creates a new timer with the current interval, which
     * makes saving repeat.
     */
    @Override
    public void onFinish() {
      // 先停止计时器
      stepTimer.cancel();
      // 保存当前步数
      saveStepRecord();
      // 重启计时器
      startTimer();
    }
  }
}
