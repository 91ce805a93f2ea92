/*
 * Hosts the login screen: static helpers build an intent for this activity or start it, with or
 * without a request code, and on creation it sets a white status bar, runs the base setup, then
 * shows a new login fragment as its content.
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

public class LoginActivity extends BaseActivity2 {
    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * The request code returns to the caller's onActivityResult, but this activity sets no result
     * of its own.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    @Override
    public void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        configStatusBar(Color.WHITE);
        super.onCreateSafe(savedInstanceState);
        LoginFragment loginFragment = LoginFragment.newInstance();
        replaceFragment(loginFragment);

    }
}
