/*
 * A LinearLayout that still takes part in system-window fitting but never applies a top inset, so
 * only the left, right and bottom insets can become padding.
 */
package com.obveren.taiheapp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 在处理 window insets 之前将 top 重置为 0，再交给父类处理。
 */

public class FitLinearLayout extends LinearLayout {
    public FitLinearLayout(Context context) {
        super(context);
    }

    public FitLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FitLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The Rect is changed in place, so the caller also sees the zeroed top after this returns.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }
}
