/*
 * Keeps horizontal swipes with scrolling children instead of paging. canScroll treats any
 * RecyclerView with a horizontal LinearLayoutManager as scrollable, so the pager never pages from
 * a drag that starts over one. A WebView's result depends on the disallowIntercept flag.
 */
package com.obveren.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * 用于包含webview、recyclerview(横向滚动顶部) 的viewpager，
 * 子view会拦截viewpager的slide事件
 */
public class SwipeCompatViewPager extends ViewPager {
    /**
     * When true, a WebView gets the standard check. When false, a WebView always counts as
     * scrollable, so the pager never pages from a drag over it.
     */
    private boolean disallowIntercept = true;

    public SwipeCompatViewPager(Context context) {
        super(context);
    }

    public SwipeCompatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) v).getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager)
                .getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // This is returned whether or not the list can actually scroll further in
                // direction dx, so the list keeps the swipe even at its ends.
                return true;
            }
        } else if (v instanceof WebView) {
            // When the flag is true, the standard check decides.
            return !disallowIntercept || super.canScroll(v, checkV, dx, x, y);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    public void setDisallowIntercept(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }
}
