/*
 * Hosts the account bind or unbind screen by running the guarded base setup and then placing a new
 * BindAccountFragment as its only content.
 */
package com.obveren.taiheapp.module.trc.module.account;

import android.os.Bundle;

import com.obveren.taiheapp.base.GuardedActivity;
import com.obveren.taiheapp.module.account.BindAccountFragment;

/**
 * 绑定或解绑账户页面
 */

public class TrcBindOrUnBindingActivity extends GuardedActivity {
    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        replaceFragment(new BindAccountFragment());
    }
}
