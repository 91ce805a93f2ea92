/*
 * Requests Android runtime permissions through a transparent activity and reports the outcome to
 * one callback. requestPermission first checks which permissions are missing: if none are, it
 * calls onGranted at once; otherwise it parks the callback in a static field and starts this
 * activity. The activity asks the system, shows the rationale dialog on any denial, and passes the
 * result to deliver. deliver clears the static field, finishes the activity and then calls the
 * callback, so a delivered request resolves once.
 */
package com.obveren.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.obveren.core.base.AppContext;
import com.obveren.core.util.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已全部授予时直接回调 onGranted；否则打开本透明页面向系统申请，
 * 被拒绝时提示用途说明（可去设置页授予），并回调 onDenied
 */
public class PermissionActivity extends Activity {

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_RATIONALE = "rationale";
    private static final int REQUEST_CODE = 0x3001;

    /**
     * Holds only one pending request. A second requestPermission before the first resolves
     * replaces this callback, and the first callback is then never called.
     */
    private static PermissionCallback pendingCallback;

    public static void requestPermission(String permission, String rationale, PermissionCallback callback) {
        // Prefers the foreground activity so the permission page opens in its task, and falls back
        // to the application context.
        Context context = AppContext.getCurrentActivity();
        requestPermission(context != null ? context : AppContext.getContext(), new String[]{permission}, rationale, callback);
    }

    public static void requestPermission(Context context, String permission, String rationale, PermissionCallback callback) {
        requestPermission(context, new String[]{permission}, rationale, callback);
    }

    public static void requestPermission(Context context, String[] permissions, String rationale, PermissionCallback callback) {
        // For example, asking for CAMERA when it is already granted calls onGranted synchronously
        // and starts no activity.
        if (findDenied(context, permissions).isEmpty()) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_RATIONALE, rationale);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static List<String> findDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A missing permissions extra or a cleared static callback, for example after the process
        // was recreated, ends the activity without calling anything.
        if (permissions == null || pendingCallback == null) {
            finish();
            return;
        }
        // Only the first creation asks the system. A recreated activity, where savedInstanceState
        // is non-null, waits for the result of the request already made instead of prompting
        // twice.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        final List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission whose index runs past the end of grantResults is counted as denied,
            // just like an explicit denial.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            deliver(null);
            return;
        }
        // Any denial shows the rationale text. The dialog cannot be cancelled, so only its two
        // buttons end the request, and both pass the same denied list.
        new AlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra(EXTRA_RATIONALE))
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(denied);
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Opens this app's page in system settings. The callback still
                            // receives onDenied right away, not after the user comes back.
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + getPackageName())));
                        } catch (Exception e) {
                            // If no activity can handle the settings intent, the error is reported
                            // and the denial is still delivered.
                            ErrorReporter.report(e);
                        }
                        deliver(denied);
                    }
                })
                .show();
    }

    private void deliver(List<String> denied) {
        PermissionCallback callback = pendingCallback;
        // The field is cleared before the callback runs, so a callback that starts a new request
        // keeps its own pending callback.
        pendingCallback = null;
        finish();
        if (callback == null) {
            return;
        }
        try {
            if (denied == null) {
                callback.onGranted();
            } else {
                callback.onDenied(denied);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 申请结果；被拒绝时按需覆盖 onDenied() 或 onDenied(List)（后者默认转到前者）
     */
    public static abstract class PermissionCallback {
        public abstract void onGranted();

        public void onDenied(List<String> deniedPermissions) {
            onDenied();
        }

        /**
         * Does nothing by default, so a callback that overrides only onGranted ignores denials.
         */
        public void onDenied() {
        }
    }
}
