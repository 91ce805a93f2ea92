/*
 * A debug aid that watches the accelerometer for a hard shake and then shows a dialog with the app
 * version, login account, push ID and config text over the current activity. init registers one
 * listener for the life of the process. Each reading is compared against a fixed threshold, and
 * showInfo builds and shows the dialog. The static dialog field stops a new dialog from opening
 * while one is still on screen.
 */
package com.obveren.taiheapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.utils.settings.TokenCipher;
import com.obveren.core.base.AppContext;
import com.obveren.core.util.ErrorReporter;

/**
 * 调试用：摇一摇弹出当前版本、配置（config.txt）和登录信息（由配置 SHAKE_INFO_SWITCH 打开）
 */
public class ShakeInfoHelper {

    /**
     * The threshold is 2.5 g, about 24.5 m/s². A phone lying still reads about 9.8, so only a
     * sharp jolt passes.
     */
    private static final float SHAKE_THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
    /**
     * Holds the last dialog shown. It is checked before each new one so a shake lasting several
     * sensor events opens only one dialog.
     */
    private static AlertDialog dialog;

    public static void init(Application application) {
        SensorManager sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        // Devices without a sensor service or an accelerometer simply get no shake detection; init
        // returns without error. Each call to init registers a further listener.
        if (sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return;
        }
        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Uses the length of the acceleration vector, so direction does not matter. For
                // example, (20, 10, 5) gives about 22.9 and is ignored, while (20, 15, 5) gives
                // about 25.5 and opens the dialog.
                if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD) {
                    showInfo();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private static void showInfo() {
        try {
            Activity activity = AppContext.getCurrentActivity();
            // Also skips when the current activity is missing or finishing, since a dialog cannot
            // attach to it.
            if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
                return;
            }
            String info = "版本: " + AppPrefs.getAppVersion()
                    + "\n登录账号: " + UserPrefs.getLoginAcctName()
                    + "\n友盟推送ID: " + AppPrefs.getUmengPushId()
                    + "\n\n" + TokenCipher.readConfigText();
            dialog = new AlertDialog.Builder(activity).setTitle("调试信息").setMessage(info)
                    .setPositiveButton("确定", null).show();
        } catch (Throwable e) {
            // Any failure while reading the prefs or config, or while showing the dialog, is
            // reported here instead of escaping into the sensor callback.
            ErrorReporter.report(e);
        }
    }
}
