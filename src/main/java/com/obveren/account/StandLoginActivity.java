/*
 * Login screen that reports whether the user ended up logged in. It shows the same login fragment
 * under a white status bar. When destroyed, it returns RESULT_OK if the user prefs show a
 * logged-in user and RESULT_CANCELED otherwise, so a caller using startForResult learns the
 * outcome.
 */
package com.obveren.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obveren.account.fragment.LoginFragment;
import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.common.prefs.UserPrefs;

/**
 * 登录页，关闭时根据登录状态返回结果
 */

public class StandLoginActivity extends BaseActivity2 {

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, StandLoginActivity.class), requestCode);
    }

    @Override
    public void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        configStatusBar(Color.WHITE);
        super.onCreateSafe(savedInstanceState);
        LoginFragment loginFragment = LoginFragment.newInstance();
        replaceFragment(loginFragment);
    }

    @Override
    protected void onDestroySafe() throws Throwable {
        // The login state is read from the prefs at teardown, so a login completed at any point
        // while this screen was open counts.
        setResult(UserPrefs.isUserLoggedIn() ? RESULT_OK : RESULT_CANCELED);
        super.onDestroySafe();
    }
    public static Intent createIntent(Context context) {
        return new Intent(context, StandLoginActivity.class);
    }
}
