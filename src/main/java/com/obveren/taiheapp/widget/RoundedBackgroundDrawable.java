package com.obveren.taiheapp.widget;

import android.graphics.drawable.GradientDrawable;

/**
 * 纯色圆角背景（标的标签）
 */
public class RoundedBackgroundDrawable extends GradientDrawable {

    /**
     * @param color  背景色
     * @param radius 圆角半径（px）
     */
    public RoundedBackgroundDrawable(int color, float radius) {
        setColor(color);
        setCornerRadius(radius);
    }
}
