/*
 * Extends NestedScrollView to report when a touch gesture ends, so a listener can react after the
 * finger lifts.
 */
package com.obveren.finance.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 手指抬起时通知外部的 NestedScrollView（账户页据此吸附到资产/收益统计）
 */
public class AccountNestedScrollView extends NestedScrollView {
    private OnActionUpListener actionUpListener;

    public AccountNestedScrollView(Context context) {
        super(context);
    }

    public AccountNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActionUpListener(OnActionUpListener listener) {
        this.actionUpListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroll view handles the event first, so the listener runs after the final move or
        // fling has started.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // Cancel also counts as an end, so the listener fires when a parent takes the gesture
        // over; with no listener set, nothing happens.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && actionUpListener != null) {
            actionUpListener.onActionUp();
        }
        return handled;
    }

    public interface OnActionUpListener {
        void onActionUp();
    }
}
