/*
 * Tints the given ImageView white with setColorFilter; a null view throws.
 */
package com.obveren.base.utils;

import android.graphics.Color;
import android.widget.ImageView;

/**
 * 详情页顶部透明标题栏上的返回图标
 */
public class BackIconUtils {

    /**
     * 初始为白色图标（页面滚动时由页面按标题颜色渐变）
     */
    public static void applyStyle(ImageView backButton) {
        backButton.setColorFilter(Color.WHITE);
    }
}
