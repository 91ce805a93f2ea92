/*
 * A NestedScrollView that routes added children into one inner vertical LinearLayout. It sizes
 * three children so that the first can scroll out of view. Upward nested scrolls from a scrolling
 * child first scroll this view, up to the overflow height, before the rest is passed on.
 */
package com.obveren.taiheapp.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FuckNestedScrollView extends NestedScrollView {
    /**
     * Attached with super.addView so it bypasses the addView override below.
     */
    private LinearLayout content;

    public FuckNestedScrollView(Context context) {
        this(context, null);
    }

    public FuckNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FuckNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        content = new LinearLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);

                // 前两个子view使用固定高度，第三个子view占满除第二个子view外的剩余高度
                measureChild(getChildAt(0), widthMeasureSpec, MeasureSpec.makeMeasureSpec(getChildAt(0).getLayoutParams().height, MeasureSpec.EXACTLY));
                measureChild(getChildAt(1), widthMeasureSpec, MeasureSpec.makeMeasureSpec(getChildAt(1).getLayoutParams().height, MeasureSpec.EXACTLY));
                // Needs at least three children, and the first two need pixel heights in their
                // params. The third fills whatever height is left after the second, so the total
                // exceeds the available height by exactly the first child's height.
                measureChild(getChildAt(2), widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize - getChildAt(1).getMeasuredHeight(), MeasureSpec.EXACTLY));
                setMeasuredDimension(widthSize, getChildAt(0).getMeasuredHeight() + getChildAt(1).getMeasuredHeight() + getChildAt(2).getMeasuredHeight());
            }
        };
        content.setOrientation(LinearLayout.VERTICAL);
        super.addView(content);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        content.addView(child, params);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Left empty, so a child gaining focus neither scrolls this view to it nor passes the request
     * upward.
     */
    @Override
    public void requestChildFocus(View child, View focused) {

    }

    private int overflowHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The content view receives this view's own specs, so heightSize inside its onMeasure is
        // this view's height.
        content.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        // Example: children of 200 and 100 in a 1000px view make the content 200+100+900 = 1200,
        // so the overflow is 200, the first child's height.
        overflowHeight = content.getMeasuredHeight() - heightSize;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // 向上滑动时先由自身滚动并消耗距离，最多滚动到内容超出的高度
        if (dy > 0) {
            if (getScrollY() + dy < 0) {
                dy = -getScrollY();
            } else if (getScrollY() + dy > overflowHeight) {
                dy = overflowHeight - getScrollY();
            }
            // Example: with overflow 200, scrollY 150 and dy 80, dy is clamped to 50. This view
            // consumes 50 and the child gets the other 30. At scrollY 200 nothing is consumed, and
            // downward moves are never consumed here.
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }
}
