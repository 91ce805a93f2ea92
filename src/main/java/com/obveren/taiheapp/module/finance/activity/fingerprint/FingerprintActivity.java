/*
 * Hosts a fingerprint screen chosen by an int extra. start() packs the type into the launch
 * intent, and onCreateSafe styles the status bar before reading the type back. Type 0 or a missing
 * extra closes the activity at once; any other type swaps in a fragment.
 */
package com.obveren.taiheapp.module.finance.activity.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.utils.StatusBarUtils2;

public class FingerprintActivity extends BaseActivity2 {
    private static final String EXTRA_FINGER_TYPE = "fingerType";

    public static void start(Context context, int fingerType) {
        Intent intent = new Intent(context, FingerprintActivity.class);
        intent.putExtra(EXTRA_FINGER_TYPE, fingerType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        applyStatusBarStyle();

        // A missing extra reads as 0, so launching this activity without start() ends in finish().
        int f_type = getIntent().getIntExtra(EXTRA_FINGER_TYPE, 0);
        if (f_type == 0) {
            finish();
        } else {
            // only type 2 has a fragment, any other type passes null
            replaceFragment(2 == f_type ? FingerprintUnlockFragment.newInstance() : null);
        }
    }

    private void applyStatusBarStyle() {
        Window w = getWindow();
        View v = findViewById(android.R.id.content);
        // From API 23 the status bar is fully transparent, and the light-status-bar flag gives it
        // dark icons. Content is laid out under the bar, so a top padding of one status-bar height
        // keeps views below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils2.clearTranslucentStatus(w);
            StatusBarUtils2.addSystemBarBackgroundFlag(w);
            w.setStatusBarColor(Color.TRANSPARENT);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            v.setPadding(0, StatusBarUtils2.getStatusBarHeight(this), 0, 0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils2.clearTranslucentStatus(w);
            StatusBarUtils2.addSystemBarBackgroundFlag(w);
            w.setStatusBarColor(Color.parseColor("#33000000"));
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            v.setPadding(0, StatusBarUtils2.getStatusBarHeight(this), 0, 0);
        }
    }
}
