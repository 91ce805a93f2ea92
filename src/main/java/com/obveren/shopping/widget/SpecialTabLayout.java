/*
 * A TabLayout that reports its horizontal scroll position to one optional watcher each time it
 * scrolls.
 */
package com.obveren.shopping.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * 可监听横向滚动的 TabLayout
 */
public class SpecialTabLayout extends TabLayout {
    private OnScrollWatcher onScrollWatcher;

    public SpecialTabLayout(Context context) {
        super(context);
    }

    public SpecialTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollWatcher(OnScrollWatcher onScrollWatcher) {
        this.onScrollWatcher = onScrollWatcher;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollWatcher != null) {
            // Only the new horizontal offset l is passed on, after the base class has handled the
            // change; the vertical values are dropped.
            onScrollWatcher.onScroll(l);
        }
    }

    public interface OnScrollWatcher {
        void onScroll(int offset);
    }
}
