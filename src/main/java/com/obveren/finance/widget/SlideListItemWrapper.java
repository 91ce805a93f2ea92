/*
 * Wraps a list row so that a horizontal drag slides its content left to uncover a second view
 * placed just past its right edge. The first child fills the wrapper and the second is laid out
 * off to the right. Sliding scrolls the wrapper's own content by slideOffset, which is kept
 * between 0 and the second child's measured width. onInterceptTouchEvent decides when a drag is
 * horizontal and takes over the gesture; onTouchEvent then feeds a GestureDetector for drags and
 * flings, and a Scroller animates snaps whose frames computeScroll applies.
 */
package com.obveren.finance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SlideListItemWrapper extends FrameLayout {
    GestureDetector gestureDetector;
    private Scroller scroller;
    private float downY;
    private float downX;
    private int touchSlop;
    private OnSlideListener slideListener;
    private boolean isSliding;
    private boolean locked;
    /**
     * Current horizontal scroll in pixels: 0 shows only the first child, and the second child's
     * width shows that child fully.
     */
    private int slideOffset;
    public final int duration = 250;
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true on down lets the detector go on to report scrolls and flings for this
            // gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first drag frame claims the gesture from parents and reports the start, unless
            // interception already did so.
            if (!isSliding) {
                requestDisallowInterceptTouchEvent(true);
                isSliding = true;
                if(slideListener!=null) {
                    slideListener.onSlideStart(SlideListItemWrapper.this);
                }
            }
            scroller.forceFinished(true);
            // distanceX is positive when the finger moves left, so a left drag grows the offset
            // toward the open end.
            slideOffset += distanceX;
            clampOffset();
            scrollTo(slideOffset,0);
            postInvalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if(slideOffset!=0||slideOffset!=getChildAt(1).getMeasuredWidth()){
                // A rightward fling (positive velocity) animates back to 0; any other fling
                // animates to the second child's full width.
                int offset = (velocityX > 0) ? (0 - slideOffset) : ((getChildAt(1).getMeasuredWidth()) - slideOffset);
                scroller.startScroll(slideOffset,0,offset,0,duration);
                postInvalidate();
            }
            return true;
        }
    };


    public SlideListItemWrapper(Context context) {
        this(context, null, 0);
    }

    public SlideListItemWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public SlideListItemWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, gestureListener);
        scroller = new Scroller(context);
        // The drag threshold is one 24th of the screen width, for example 45 px on a 1080 px wide
        // screen.
        touchSlop = context.getResources().getDisplayMetrics().widthPixels / 24;
    }

    public void setSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While locked, returning false here and in interception leaves touches to the children
        // and the parent.
        if(locked) {
            return false;
        }
        if (!gestureDetector.onTouchEvent(ev)) {
            // When the detector does not handle the release, the row snaps to the nearer end. With
            // a 200 px wide second child, an offset of 90 animates by -90 to 0, and an offset of
            // 120 animates by +80 to 200.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if(slideOffset!=0||slideOffset!=getChildAt(1).getMeasuredWidth()){
                    int offset = (slideOffset < getChildAt(1).getMeasuredWidth() / 2) ? (0 - slideOffset) : ((getChildAt(1).getMeasuredWidth()) - slideOffset);
                    scroller.startScroll(slideOffset,0,offset,0,duration);
                    postInvalidate();
                }

            }
            // A cancelled gesture animates back to closed whenever the row is open.
            if(ev.getAction()==MotionEvent.ACTION_CANCEL){
                if(slideOffset!=0){
                    scroller.startScroll(slideOffset,0,0-slideOffset,0,duration);
                    postInvalidate();
                }
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // In the layout editor the second child is drawn inside the right edge at half opacity so
        // it can be seen.
        if (isInEditMode()){
            getChildAt(0).layout(0,0,getMeasuredWidth(),getMeasuredHeight());
            getChildAt(1).setAlpha(0.5f);
            getChildAt(1).layout(getMeasuredWidth()-getChildAt(1).getMeasuredWidth(),0,getMeasuredWidth(),getMeasuredHeight());
        }else {
            getChildAt(0).layout(0,0,getMeasuredWidth(),getMeasuredHeight());
            // Outside the editor the second child starts exactly at the wrapper's right edge and
            // stays off-screen until the content scrolls.
            getChildAt(1).layout(getMeasuredWidth(),0,getMeasuredWidth()+getChildAt(1).getMeasuredWidth(),getMeasuredHeight());
        }
    }

    private void clampOffset() {
        // Clamping also stops any running animation, so an animation that goes past a bound ends
        // at that bound.
        if (slideOffset >= getChildAt(1).getMeasuredWidth()) {
            scroller.forceFinished(true);
            slideOffset = getChildAt(1).getMeasuredWidth();
        } else if (slideOffset <= 0) {
            scroller.forceFinished(true);
            slideOffset = 0;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(locked) {
            return false;
        }
        // Each new touch records its start point, stops any snap in progress and clears isSliding;
        // the detector also sees this down event so that later scrolls have a starting point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downX = ev.getX();
            gestureDetector.onTouchEvent(ev);
            scroller.forceFinished(true);
            isSliding = false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Takes over only when the move's horizontal plus vertical distance exceeds touchSlop
            // and the horizontal part is the larger. For example, 40 px across and 10 px down
            // passes a 45 px slop. Mostly vertical drags stay with the parent.
            if (Math.abs(ev.getY() - downY) + Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getY() - downY) < Math.abs(ev.getX() - downX)) {
                if(slideListener!=null) {
                    slideListener.onSlideStart(SlideListItemWrapper.this);
                }
                isSliding = true;
                requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame copies its x into slideOffset, clamps it, scrolls
        // and asks for another frame.
        if(scroller.computeScrollOffset()){
            slideOffset = scroller.getCurrX();
            clampOffset();
            scrollTo(slideOffset,0);
            postInvalidate();
        }
    }

    public void close() {
        // Animates back to 0 over duration; does nothing when the row is already closed.
        if(slideOffset!=0){
            scroller.startScroll(slideOffset,0,0-slideOffset,0,duration);
            postInvalidate();
        }
    }

    public void open() {
        if(slideOffset!=getMeasuredWidth()){
            scroller.startScroll(slideOffset,0,getMeasuredWidth()-slideOffset,duration);
            postInvalidate();
        }
    }

    public interface OnSlideListener {
        /**
         * Called when a horizontal slide begins on this row, either from interception or from the
         * first drag frame.
         */
        void onSlideStart(SlideListItemWrapper v);
    }


    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
