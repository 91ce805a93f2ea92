/*
 * Nested scroll container that puts all added children into one vertical LinearLayout, so it keeps
 * the single direct child a NestedScrollView allows. The inner layout expects three children. The
 * first two get their fixed layout heights, and the third gets this view's height minus the
 * second's height. After scrolling by the first child's height, the second child sits at the top
 * and the third fills the rest. onMeasure records that distance as scrollRange. onNestedPreScroll
 * uses it so upward nested scrolls move this view first, and only the leftover reaches the nested
 * child.
 */
package com.obveren.finance.utils;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FuckNestedScrollView extends NestedScrollView {

    private LinearLayout container;
    private int scrollRange;

    public FuckNestedScrollView(Context context) {
        this(context, null);
    }

    public FuckNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FuckNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new LinearLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                // Layout-param heights are used with EXACTLY, so the first two children need fixed
                // pixel heights. getChildAt returns null if fewer than three children exist.
                measureChild(getChildAt(0), widthMeasureSpec, MeasureSpec.makeMeasureSpec(getChildAt(0).getLayoutParams().height, MeasureSpec.EXACTLY));
                measureChild(getChildAt(1), widthMeasureSpec, MeasureSpec.makeMeasureSpec(getChildAt(1).getLayoutParams().height, MeasureSpec.EXACTLY));
                // Example: with a 1000 px viewport, a 300 px first child and a 100 px second
                // child, the third gets 900 and the container totals 1300.
                measureChild(getChildAt(2), widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize - getChildAt(1).getMeasuredHeight(), MeasureSpec.EXACTLY));
                setMeasuredDimension(widthSize, getChildAt(0).getMeasuredHeight() + getChildAt(1).getMeasuredHeight() + getChildAt(2).getMeasuredHeight());
            }
        };
        container.setOrientation(LinearLayout.VERTICAL);
        // super.addView bypasses the override below, so the inner layout itself becomes the single
        // direct child.
        super.addView(container);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Children added through this overload, which layout inflation uses, go into the inner
        // container instead of this view.
        container.addView(child, params);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * The empty body stops the default scroll that brings a newly focused child into view.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The container is measured with this view's own specs, so its third child is sized from
        // this view's height.
        container.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        // The content height is first + second + (viewport − second), so this works out to the
        // first child's height, 300 in the example above.
        scrollRange = container.getMeasuredHeight() - heightSize;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Downward scrolls (dy ≤ 0) consume nothing here and go entirely to the nested child.
        if (dy > 0) {// 上滑时先由本视图滚动（限制在 0 到 scrollRange 之间），并记下已消耗的距离
            if (this.getScrollY() + dy < 0) {
                dy = -this.getScrollY();
            } else if (this.getScrollY() + dy > scrollRange) {
                // Example: with scrollY 250, dy 80 and a range of 300, dy becomes 50, and the
                // remaining 30 is left to the nested child.
                dy = scrollRange - this.getScrollY();
            }
            this.scrollBy(0, dy);
            // Reporting the clamped amount tells the nested scrolling child to scroll only by what
            // is left over.
            consumed[1] = dy;
        }

    }
}
