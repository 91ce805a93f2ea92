/*
 * Vertical two-page container: each child gets the container's full size, children are stacked one
 * height apart, and the view scrolls its own content between them. Touch interception decides when
 * a vertical drag belongs to the container: page 0 can no longer scroll down, or page 1 can no
 * longer scroll up. onTouchEvent then follows the finger within 0..height. On release,
 * smoothScrollToPage snaps to a page through the Scroller, which computeScroll drives frame by
 * frame. currentPage is shared by layout, interception and release, and the listener gets page
 * changes plus a 0..1 scroll fraction.
 */
package com.obveren.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两页的详情容器（仿京东商品详情）：第一页滑到底后继续上拉进入第二页，第二页在顶部时下拉回到第一页。
 * 两个子 View 各占满整个高度
 */
public class BaseJdNestedScrollView extends ViewGroup {

    private final Scroller scroller;
    private final int touchSlop;
    private OnPageSelectedListener onPageSelectedListener;
    /**
     * Index of the page last snapped to, 0 or 1. Only smoothScrollToPage sets it, and it does so
     * when the animation starts rather than when it ends.
     */
    private int currentPage;
    /**
     * downY anchors the slop test for the whole gesture. lastY is the previous Y used for
     * incremental drag deltas.
     */
    private float downY, lastY;
    private boolean dragging;

    public BaseJdNestedScrollView(Context context) {
        this(context, null);
    }

    public BaseJdNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.onPageSelectedListener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void scrollToSecondPage() {
        smoothScrollToPage(1);
    }

    public void scrollToFirstPage() {
        smoothScrollToPage(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i occupies [i*height, (i+1)*height), so page 1 starts exactly one container
            // height below page 0 and a scrollY of height shows it.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // When the bounds change, an old scrollY may no longer equal currentPage*height, so the
        // offset is reapplied from the page index.
        if (changed) {
            scrollTo(0, currentPage * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                // A new touch stops any snap animation in progress, so the finger takes over from
                // wherever the content currently is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Needs more than touchSlop of total travel from downY, plus a second child. With
                // one child nothing is ever intercepted.
                if (Math.abs(dy) > touchSlop && getChildCount() > 1) {
                    View page = getChildAt(currentPage);
                    // A negative dy means the finger moves up, toward page 1. The container
                    // intercepts only when nothing inside page 0 can still scroll down, so inner
                    // scrolling is used up first.
                    if (currentPage == 0 && dy < 0 && !canScroll(page, 1)) {
                        dragging = true;
                    } else if (currentPage == 1 && dy > 0 && !canScroll(page, -1)) {
                        dragging = true;
                    }
                    // Updated on each move past slop, so the first drag delta in onTouchEvent
                    // starts from here and the slop distance does not appear as a jump.
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Once this is true, the container receives the rest of the gesture. It stays false for
        // taps and for drags the inner content can still scroll.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN keeps the rest of the gesture coming here when no child
                // consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Content moves by the finger's delta: moving the finger up 30px raises scrollY by
                // 30px.
                int target = (int) (getScrollY() + lastY - ev.getY());
                lastY = ev.getY();
                // Clamped so neither page can be dragged past. With height 1000, a target of -20
                // becomes 0 and 1040 becomes 1000.
                target = Math.max(0, Math.min(height, target));
                scrollTo(0, target);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int offset = getScrollY() - currentPage * height;
                int page = currentPage;
                // Snap threshold is a fifth of the height. With height 1000, from page 0 a scrollY
                // of 250 (offset 250 > 200) goes to page 1, while 150 snaps back to 0. From page
                // 1, a scrollY of 700 (offset -300) goes to page 0.
                if (Math.abs(offset) > height / 5) {
                    page = offset > 0 ? 1 : 0;
                }
                smoothScrollToPage(page);
                return true;
            default:
                return true;
        }
    }

    /**
     * 页面（或其中的滚动控件）能否继续朝 direction 方向滚动
     */
    private static boolean canScroll(View view, int direction) {
        // If the view itself cannot scroll, the search recurses depth-first into visible children,
        // so a list nested inside a layout counts. Invisible and GONE children are skipped.
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void smoothScrollToPage(int page) {
        // With fewer than two children only page 0 exists, so any request is forced to 0.
        if (getChildCount() < 2) {
            page = 0;
        }
        int dy = page * getHeight() - getScrollY();
        // Duration is the distance plus 100 ms, capped at 400 ms. A 150px move takes 250 ms;
        // anything over 300px takes 400 ms.
        scroller.startScroll(0, getScrollY(), 0, dy, Math.min(400, Math.abs(dy) + 100));
        // The listener fires only when the page actually changes, and it fires as the animation
        // starts.
        boolean changed = page != currentPage;
        currentPage = page;
        // invalidate schedules a draw, which calls computeScroll and starts the animation loop.
        invalidate();
        if (onPageSelectedListener != null && changed) {
            if (page == 0) {
                onPageSelectedListener.onFirstPageSelected();
            } else {
                onPageSelectedListener.onSecondPageSelected();
            }
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the scroll is done, which ends the loop. Each
        // step posts another invalidate for the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onPageSelectedListener != null && getHeight() > 0) {
            // Reports t / height clamped to [0, 1]: with height 1000, scrollY 250 reports 0.25.
            // Skipped while height is 0, before layout, to avoid dividing by zero.
            onPageSelectedListener.onScrollPercent(Math.max(0f, Math.min(1f, (float) t / getHeight())));
        }
    }

    public interface OnPageSelectedListener {
        void onFirstPageSelected();

        void onSecondPageSelected();

        void onScrollPercent(float percentage);
    }
}
