/*
 * Lets click handlers throw any Throwable, including checked exceptions, to their caller.
 */
package com.obveren.base.utils;

import android.view.View;

/**
 * 点击回调：异常由 onClick 的调用方统一捕获上报
 */
public interface ClickSafeListener {
    void onClickSafe(View v) throws Throwable;
}
