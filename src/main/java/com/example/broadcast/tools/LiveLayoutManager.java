/*
 * Linear layout manager that keeps the list still when a child asks to be brought on screen.
 */
package com.example.broadcast.tools;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 聊天列表 添加后 禁止Recyclerview滚动
 */

public class LiveLayoutManager extends LinearLayoutManager {

    public LiveLayoutManager(Context context) {
        super(context);
    }


    /**
     * Returning true without scrolling reports the request as handled, so a child that asks to be
     * shown never moves the list.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView recyclerView, View child, Rect rect, boolean animate, boolean focusedChildVisible) {
        return true;
    }
}
