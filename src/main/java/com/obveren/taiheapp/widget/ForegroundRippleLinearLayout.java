/*
 * A LinearLayout with a ripple painted over its children and clicks delayed. Every incoming touch
 * is handed to the ripple helper before normal dispatch, the helper draws after the layout has
 * drawn, and the real click fires only after a short pause during which the view is not clickable.
 */
package com.obveren.taiheapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 提供前景点击ripple效果
 */

public class ForegroundRippleLinearLayout extends LinearLayout {

    /**
     * Assigned after the superclass constructor finishes, so draw or touch calls made during that
     * constructor see null; hence the null checks.
     */
    com.obveren.core.widget.ripplecompat.RippleHelper ripple = new com.obveren.core.widget.ripplecompat.RippleHelper(this);

    public ForegroundRippleLinearLayout(Context context) {
        super(context);
    }

    public ForegroundRippleLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ForegroundRippleLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing the helper after super.draw keeps the ripple above every child.
        super.draw(canvas);
        if (ripple != null) ripple.draw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (ripple != null) ripple.onTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // 延迟200毫秒再执行点击，期间不可再次点击
        setClickable(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setClickable(true);
                ForegroundRippleLinearLayout.super.performClick();
            }
        }, 200);
        // Reports the click as handled immediately, even though the listener only runs once the
        // delayed Runnable fires.
        return true;
    }
}
