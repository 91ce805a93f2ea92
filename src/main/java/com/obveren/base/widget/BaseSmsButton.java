/*
 * Button whose enabled state drives an SMS code countdown. Disabling it starts a 60-second
 * CountDownTimer that shows the seconds left, then re-enables the button with retry text when it
 * finishes. Enabling it cancels any running timer. setSmsCodeFailed stops the countdown and
 * restores the initial text, and a non-null timer marks a countdown in progress.
 */
package com.obveren.base.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 获取短信验证码按钮：setEnabled(false) 表示验证码已请求，按钮开始 60 秒倒计时，结束后恢复可点击；
 * 请求失败时调用 setSmsCodeFailed 立即恢复
 */
public class BaseSmsButton extends AppCompatButton {

    public static final int COUNT_DOWN_SECONDS = 60;
    private static final String DEFAULT_TEXT = "获取验证码";
    private static final String RETRY_TEXT = "重新获取";

    private CharSequence initialText;
    private CountDownTimer timer;

    public BaseSmsButton(Context context) {
        super(context);
        init();
    }

    public BaseSmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseSmsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Keeps text already set from XML or code if there is any, otherwise uses the default
        // label. setSmsCodeFailed restores this text.
        initialText = TextUtils.isEmpty(getText()) ? DEFAULT_TEXT : getText();
        setText(initialText);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            cancelTimer();
            super.setEnabled(true);
        } else {
            super.setEnabled(false);
            startCountDown();
        }
    }

    /**
     * 验证码请求失败：停止倒计时，恢复初始文字
     *
     * @param keepDisabled 是否仍保持不可点击
     */
    public void setSmsCodeFailed(boolean keepDisabled) {
        cancelTimer();
        // Calls super directly so that disabling here does not start a new countdown through the
        // override.
        super.setEnabled(!keepDisabled);
        setText(initialText);
    }

    public boolean isCounting() {
        return timer != null;
    }

    private void startCountDown() {
        // A running timer is cancelled first, so disabling twice restarts from 60 instead of
        // running two timers.
        cancelTimer();
        setText(formatCounting(COUNT_DOWN_SECONDS));
        timer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive slightly under whole seconds, so rounding up keeps the label
                // honest: 59,400 ms left shows 59s, not 58s.
                setText(formatCounting((int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                // Cleared before re-enabling so isCounting reports false. super.setEnabled skips
                // the override, which would otherwise try to cancel a finished timer.
                timer = null;
                BaseSmsButton.super.setEnabled(true);
                setText(RETRY_TEXT);
            }
        };
        timer.start();
    }

    private static String formatCounting(int seconds) {
        return seconds + "s后重新获取";
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
