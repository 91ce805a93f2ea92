/*
 * Gives callers a way to close every screen in the app's task by launching an activity that ends
 * itself.
 */
package com.obveren.taiheapp.module.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obveren.base.common.base.BaseActivity2;

/**
 * 启动后立即结束自身；start() 会清空当前任务栈。
 */

public class FinishActivity extends BaseActivity2 {

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        finish();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FinishActivity.class);
        // NEW_TASK lets a non-activity context start it; with CLEAR_TASK every activity in that
        // task is finished first, so none remain once this one finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
