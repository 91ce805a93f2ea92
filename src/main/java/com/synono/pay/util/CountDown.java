package com.synono.pay.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import pay.tairan.com.sdk.R;

/**
 * 倒计时
 */

public class CountDown extends CountDownTimer
{
    private Button button;
	/**
	 * 
	 * @param millisInFuture
	 *            millisInFuture The number of millis in the future from the
	 *            call to {@link #start()} until the countdown is done and
	 *            {@link #onFinish()} is called.
	 * @param countDownInterval
	 *            The interval along the way to receive
	 *            {@link #onTick(long)} callbacks.
	 */
	public CountDown(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	/**
	 * Keeps the button disabled while counting. Seconds are truncated, so 4500 ms left reads
	 * "4秒后重发".
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setBackgroundResource(R.drawable.trpay_bg_btn_unable);
		button.setTextColor(Color.parseColor("#C9C9C9"));
		button.setText(millisUntilFinished / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		// Restores the enabled style so a new code can be requested. The button must stay usable
		// until the timer finishes or is cancelled.
		button.setEnabled(true);
		button.setBackgroundResource(R.drawable.trpay_bg_btn);
		button.setTextColor(Color.parseColor("#589adf"));
		button.setText("重发验证码");
	}
}
