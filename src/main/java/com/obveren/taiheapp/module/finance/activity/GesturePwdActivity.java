/*
 * Hosts one gesture fragment picked from the mode extra. MODE_SET shows the set screen.
 * MODE_MODIFY shows verification first when the verify extra is true, and goes straight to the set
 * screen otherwise. Any other value, including a missing extra, shows unlock verification.
 */
package com.obveren.taiheapp.module.finance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.GuardedActivity;

/**
 * 手势密码：设置、修改（先验证原手势）、解锁
 */
public class GesturePwdActivity extends GuardedActivity {

    /**
     * 设置新的手势密码
     */
    public static final int MODE_SET = 1;
    /**
     * 修改手势密码
     */
    public static final int MODE_MODIFY = 2;
    /**
     * 解锁（其它取值也按解锁处理）
     */
    public static final int MODE_UNLOCK = 0x1001;

    /**
     * Intent extra keys shared by the two factory methods and onCreateSafe.
     */
    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_VERIFY = "verify";

    public static Intent createIntent(Context context, int mode) {
        Intent intent = new Intent(context, GesturePwdActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * @param verify 修改时是否先验证原手势密码
     */
    public static Intent createIntentWithFlag(Context context, int mode, boolean verify) {
        // putExtra returns the same intent, so the mode and flag travel together.
        return createIntent(context, mode).putExtra(EXTRA_VERIFY, verify);
    }

    @Override
    protected void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        setContentView(R.layout.activity_gesture_pwd);
        // When the activity is recreated, the fragment manager restores the earlier fragment, so
        // adding another would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        // A missing mode falls back to unlock.
        int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_UNLOCK);
        Fragment fragment;
        if (mode == MODE_SET) {
            fragment = new GestureSetFragment();
        } else if (mode == MODE_MODIFY) {
            fragment = getIntent().getBooleanExtra(EXTRA_VERIFY, false)
                    ? GestureVerifyFragment.newInstance(true) : new GestureSetFragment();
        } else {
            fragment = GestureVerifyFragment.newInstance(false);
        }
        // The class name is used as the tag, so the fragment can be found by tag.
        // commitAllowingStateLoss does not throw if state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.gestureContent, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }
}
