/*
 * Animates the shown number over one second, from whatever the current text parses to up to a new
 * value. Each frame prints two decimals, and the last frame shows the caller's exact string. A new
 * call cancels a running animation. A string that is not a number is shown at once without
 * animating.
 */
package com.synono.pay.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 金额滚动显示：从当前显示的数字滚动到新的数字
 */
public class NumberAnimTextView extends TextView {
    private static final long DURATION = 1000;
    /**
     * Kept so the next call can cancel a running animation before starting its own.
     */
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumberString(final String number) {
        if (animator != null) {
            // Cancelling first stops the old listener from writing over the text. The start value
            // read below is then the last frame that was shown.
            animator.cancel();
        }
        float end;
        try {
            end = Float.parseFloat(number.trim());
        } catch (NumberFormatException e) {
            // A value that is not a number is shown as is, with no animation.
            setText(number);
            return;
        }
        float start;
        try {
            start = Float.parseFloat(getText().toString().trim());
        } catch (NumberFormatException e) {
            // Empty or non-numeric current text makes the roll start from 0.
            start = 0;
        }
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() >= 1f) {
                    // The final frame shows the original string, so "5" ends as "5" rather than
                    // "5.00".
                    setText(number);
                } else {
                    // For example, rolling from 0 to 100 shows "50.00" at the halfway point.
                    setText(String.format(Locale.getDefault(), "%.2f", (Float) animation.getAnimatedValue()));
                }
            }
        });
        animator.start();
    }
}
