/*
 * ViewPager that watches touches as they are dispatched and tells one registered listener when a
 * gesture starts and when it ends. It never consumes or changes the events, so paging itself stays
 * with ViewPager.
 */
package com.obveren.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 轮播图 ViewPager：手指按下/抬起时通知外部（暂停、恢复自动轮播）
 */
public class BannerViewPager extends ViewPager {

    private OnTouchActionListener onTouchActionListener;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchActionListener(OnTouchActionListener listener) {
        this.onTouchActionListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onTouchActionListener != null) {
            // The masked action drops pointer-index bits. CANCEL counts as an end as well, so a
            // gesture taken over by a parent still produces onTouchEnd.
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                onTouchActionListener.onTouchStart();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                onTouchActionListener.onTouchEnd();
            }
        }
        // Always delegates, so the listener sees each event before ViewPager handles it, and
        // paging works the same with or without a listener.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnTouchActionListener {
        void onTouchStart();

        void onTouchEnd();
    }
}
