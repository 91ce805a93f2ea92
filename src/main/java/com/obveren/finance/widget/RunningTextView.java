/*
 * TextView that counts its text up from 0 to a target amount. animateTo runs a ValueAnimator for
 * duration milliseconds and formats each animated value with NumberFormats.formatBoxedDouble. When
 * the animation ends it writes the exact target.
 */
package com.obveren.finance.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obveren.finance.utils.NumberFormats;

/**
 * 数字从 0 滚动到目标金额的 TextView
 */
public class RunningTextView extends TextView {
    /**
     * Animation length in milliseconds used by later animateTo calls; the default is one second.
     */
    private int duration = 1000;

    public RunningTextView(Context context) {
        super(context);
    }

    public RunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void animateTo(final double target) {
        // The animator works in float, so frames of large amounts can be inexact; the end listener
        // replaces the last frame with the double target.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, (float) target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(NumberFormats.formatBoxedDouble((double) (Float) animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 以准确的目标值收尾
                setText(NumberFormats.formatBoxedDouble(target));
            }
        });
        animator.start();
    }
}
