/*
 * Single-line TextView that scrolls overflowing text as an endless marquee without real focus,
 * because it reports itself as focused at all times.
 */
package com.obveren.finance.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 不需要获得焦点即可走马灯滚动的 TextView
 */
public class BtnRunningWithNoFocusView extends TextView {

    public BtnRunningWithNoFocusView(Context context) {
        this(context, null);
    }

    public BtnRunningWithNoFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee with no limit.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
