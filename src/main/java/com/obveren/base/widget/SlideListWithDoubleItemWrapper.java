/*
 * Makes a FrameLayout whose first child fills it and whose one or two further children are laid
 * out past its right edge. A horizontal drag scrolls the content left to reveal them. offset is
 * the current scrollX, clamped between 0 and itemCount times child 1's width, so every hidden
 * child is treated as being as wide as child 1. onInterceptTouchEvent claims horizontal drags past
 * a slop. The GestureDetector then turns moves into offset changes and flings into Scroller
 * animations, and computeScroll copies the Scroller position back into offset on each frame.
 * Releasing without a fling settles to whichever end is nearer.
 */
package com.obveren.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 可左滑显示右侧子控件的布局
 */
public class SlideListWithDoubleItemWrapper extends FrameLayout {

    /**
     * Duration in milliseconds of every settle, close and fling animation.
     */
    public final int scrollDuration = 250;
    GestureDetector.OnGestureListener gestureListener;
    GestureDetector gestureDetector;
    private Scroller scroller;
    private int touchSlop;
    private float downX, downY;
    private int offset;
    /**
     * slideStarted is cleared on each down, so the slide listener fires at most once per gesture
     * from each path.
     */
    private boolean singleMode = false, slideStarted;
    private OnSlideListener slideListener;
    /**
     * Number of hidden children, kept in step with singleMode.
     */
    private int itemCount = 2;
    /**
     * When true, neither intercept nor touch handling acts, so events go on to the children.
     */
    private boolean interceptDisabled;

    @SuppressLint("NewApi")
    public SlideListWithDoubleItemWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // On the first scroll of a gesture, stop parents from stealing the events and
                // notify the listener.
                if (!slideStarted) {
                    requestDisallowInterceptTouchEvent(true);
                    slideStarted = true;
                    if (slideListener != null) {
                        slideListener.onSlide(SlideListWithDoubleItemWrapper.this);
                    }
                }
                // Stops any running settle so computeScroll cannot overwrite the drag position.
                scroller.forceFinished(true);
                // distanceX is the previous x minus the current x. A finger moving left therefore
                // raises offset and reveals the hidden children.
                offset += distanceX;
                clampOffset();
                scrollTo(offset, 0);
                postInvalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (offset != 0 || offset != itemCount * getChildAt(1).getMeasuredWidth()) {
                    int x = 0;
                    // A positive velocity (finger moving right) animates back to 0. Otherwise it
                    // animates to fully open: with child width 120, two items and offset 150, it
                    // scrolls a further 90.
                    if (velocityX > 0) {
                        x = -offset;
                    } else {
                        x = itemCount * getChildAt(1).getMeasuredWidth() - offset;
                    }
                    scroller.startScroll(offset, 0, x, 0, scrollDuration);
                    postInvalidate();
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        };
        gestureDetector = new GestureDetector(context, gestureListener);

        scroller = new Scroller(context);
        // The slop is 1/24 of the screen width, for example 45px on a 1080px screen.
        touchSlop = context.getResources().getDisplayMetrics().widthPixels / 24;
    }

    public SlideListWithDoubleItemWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideListWithDoubleItemWrapper(Context context) {
        this(context, null);
    }

    public void setSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (interceptDisabled) {
            return false;
        }
        // onDown returns true, so downs, moves and flings are consumed here. A plain up with no
        // fling falls through to the settle code below.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (offset != 0 || offset != itemCount * getChildAt(1).getMeasuredWidth()) {
                // settle to whichever end is nearer
                int x = 0;
                // The threshold is half the open distance. With width 120 and two items, offset
                // 100 closes and offset 130 opens.
                if (offset < itemCount * getChildAt(1).getMeasuredWidth() / 2) {
                    x = -offset;
                } else {
                    x = itemCount * getChildAt(1).getMeasuredWidth() - offset;
                }
                scroller.startScroll(offset, 0, x, 0, scrollDuration);
                postInvalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture always closes.
            if (offset != 0) {
                scroller.startScroll(offset, 0, -offset, 0, scrollDuration);
                postInvalidate();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // In the layout editor every child is drawn inside the bounds, with the hidden ones placed
        // at the right edge at half opacity.
        if (isInEditMode()) {
            getChildAt(0).layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            getChildAt(1).setAlpha(0.5f);
            if (singleMode) {
                getChildAt(1).layout(getMeasuredWidth() - getChildAt(1).getMeasuredWidth(), 0, getMeasuredWidth(), getMeasuredHeight());
            } else {
                getChildAt(1).layout(getMeasuredWidth() - getChildAt(1).getMeasuredWidth() * 2, 0, getMeasuredWidth() - getChildAt(1).getMeasuredWidth(), getMeasuredHeight());
                getChildAt(2).layout(getMeasuredWidth() - getChildAt(1).getMeasuredWidth(), 0, getMeasuredWidth(), getMeasuredHeight());
            }
        } else {
            // At runtime the hidden children start at x = width and x = width + w1, just
            // off-screen, and scrolling by offset brings them in. Child 2 is sized using child 1's
            // width.
            getChildAt(0).layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            if (singleMode) {
                getChildAt(1).layout(getMeasuredWidth(), 0, getChildAt(1).getMeasuredWidth() + getMeasuredWidth(), getMeasuredHeight());
            } else {
                getChildAt(1).layout(getMeasuredWidth(), 0, getChildAt(1).getMeasuredWidth() + getMeasuredWidth(), getMeasuredHeight());
                getChildAt(2).layout(getMeasuredWidth() + getChildAt(1).getMeasuredWidth(), 0, getChildAt(1).getMeasuredWidth() * 2 + getMeasuredWidth(), getMeasuredHeight());
            }
        }
    }

    private void clampOffset() {
        // Re-syncs itemCount on every clamp so the bound follows singleMode.
        if (singleMode) {
            itemCount = 1;
        } else {
            itemCount = 2;
        }
        // When an end is reached, the scroller is stopped as well, so an animation cannot push
        // past it.
        if (offset >= itemCount * getChildAt(1).getMeasuredWidth()) {
            scroller.forceFinished(true);
            offset = itemCount * getChildAt(1).getMeasuredWidth();
        } else if (offset <= 0) {
            scroller.forceFinished(true);
            offset = 0;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptDisabled) {
            return false;
        }
        // The down is fed to the detector here because it usually goes to a child first. Without
        // it, later scroll and fling callbacks would have no start event. Any running animation
        // stops where it is.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downX = ev.getX();
            gestureDetector.onTouchEvent(ev);
            scroller.forceFinished(true);
            slideStarted = false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The gesture is claimed when the combined x and y travel exceeds the slop and the
            // horizontal travel is larger than the vertical. For example, with slop 45, dx 40 and
            // dy 10 give 50, which exceeds 45, and 10 is less than 40, so it is claimed.
            if (Math.abs(ev.getY() - downY) + Math.abs(ev.getX() - downX) > touchSlop &&
                    Math.abs(ev.getY() - downY) < Math.abs(ev.getX() - downX)) {
                if (slideListener != null) {
                    slideListener.onSlide(SlideListWithDoubleItemWrapper.this);
                }
                slideStarted = true;
                requestDisallowInterceptTouchEvent(true);
                // Returning true sends the rest of the gesture to onTouchEvent and cancels it for
                // the child.
                return true;
            }
        }
        return false;
    }

    public void setSingleMode(boolean single) {
        singleMode = single;
        if (singleMode) {
            itemCount = 1;
        } else {
            itemCount = 2;
        }
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller is running, each frame copies its x into offset, clamps it, applies
        // it and asks for the next frame.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrX();
            clampOffset();
            scrollTo(offset, 0);
            postInvalidate();
        }
    }

    public void close() {
        // Animates back to 0 from wherever the content is.
        if (offset != 0) {
            scroller.startScroll(offset, 0, -offset, 0, scrollDuration);
            postInvalidate();
        }
    }

    public void open() {
        if (offset != getMeasuredWidth()) {
            scroller.startScroll(offset, 0, getMeasuredWidth() - offset, scrollDuration);
            postInvalidate();
        }
    }

    /**
     * Lets callers hand all touches on to the children, for example while another row is open.
     */
    public void setInterceptDisabled(boolean interceptDisabled) {
        this.interceptDisabled = interceptDisabled;
    }

    public interface OnSlideListener {
        void onSlide(SlideListWithDoubleItemWrapper wrapper);
    }
}
