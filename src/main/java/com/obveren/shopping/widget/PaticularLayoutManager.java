/*
 * A LinearLayoutManager that catches index errors thrown during layout and reports them instead of
 * crashing.
 */
package com.obveren.shopping.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obveren.core.util.ErrorReporter;

/**
 * 数据在布局过程中被刷新时不崩溃的 LinearLayoutManager（订单确认页的列表随选择频繁刷新）
 */
public class PaticularLayoutManager extends LinearLayoutManager {

    public PaticularLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The failed pass is abandoned, so children may stay partly laid out until the next
            // layout.
            ErrorReporter.report(e);
        }
    }
}
