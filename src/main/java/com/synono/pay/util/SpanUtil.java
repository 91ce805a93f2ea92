/*
 * Concatenates values, each converted with String.valueOf and colored by the same-index entry of
 * colors, which must be at least as long as texts.
 */
package com.synono.pay.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * 文字着色工具
 */

public class SpanUtil {
    public static CharSequence getColorSpans(Object[] texts, int[] colors) {
        SpannableStringBuilder result = new SpannableStringBuilder();

        for(int i = 0; i < texts.length; i++){
            String text = String.valueOf(texts[i]);
            result.append(text);
            // The span covers only the text just appended.
            result.setSpan(new ForegroundColorSpan(colors[i]), result.length() - text.length(), result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

}
