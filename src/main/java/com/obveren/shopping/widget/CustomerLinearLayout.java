/*
 * A LinearLayout that takes every touch for itself, so children such as nested lists never react
 * and the whole block acts as one click target.
 */
package com.obveren.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 整块可点击的 LinearLayout：拦截子 View（如内嵌列表）的触摸事件，点击交给自己处理
 */
public class CustomerLinearLayout extends LinearLayout {

    public CustomerLinearLayout(Context context) {
        super(context);
    }

    public CustomerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting from ACTION_DOWN onward sends the rest of each gesture to this layout's own
        // onTouchEvent.
        return true;
    }
}
