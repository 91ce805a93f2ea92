/*
 * Wraps a ValueAnimator that counts integers from 0 to percent over duration, pushing each value
 * into the ProgressCircleView and redrawing it. Nothing moves until start is called.
 */
package com.obveren.taiheapp.utils;

import android.animation.ValueAnimator;

import com.obveren.taiheapp.widget.ProgressCircleView;

/**
 * 进度圈从0走到目标进度的动画
 */
public class ProgressAnimator {

    private final ValueAnimator animator;

    public ProgressAnimator(final ProgressCircleView view, int percent, long duration) {
        animator = ValueAnimator.ofInt(0, percent);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt produces Integer values, so the cast holds.
                view.setProgress((Integer) animation.getAnimatedValue());
                // invalidate schedules a redraw with the new progress.
                view.invalidate();
            }
        });
    }

    public void start() {
        animator.start();
    }
}
