/*
 * Shortens text to fit a budget of maxLines times the width, treated as one long line without
 * regard to where wrapping would actually break.
 */
package com.obveren.shopping.util;

import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * 按控件字体截断文字，使其不超过指定行数
 */
public class TextFormatter {

    /**
     * @param maxLines       最多行数
     * @param availableWidth 每行可用宽度(px)，不大于0时不截断
     * @return 放得下时原样返回，否则截断并以"..."结尾
     */
    public static String format(TextView textView, String text, int maxLines, float availableWidth) {
        if (TextUtils.isEmpty(text) || availableWidth <= 0) {
            return text;
        }
        TextPaint paint = textView.getPaint();
        float total = availableWidth * maxLines;
        if (paint.measureText(text) <= total) {
            return text;
        }
        int end = text.length();
        // Drops one character at a time and remeasures with the ellipsis; e.g. 2 lines of 100 px
        // give a 200 px budget, and if nothing fits the result is just "...".
        while (end > 0 && paint.measureText(text.substring(0, end) + "...") > total) {
            end--;
        }
        return text.substring(0, end) + "...";
    }
}
