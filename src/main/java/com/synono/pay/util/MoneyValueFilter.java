/*
 * Input filter for money fields that allows digits and one decimal point without a sign, and
 * limits digits after the point to a settable count, two by default.
 */
package com.synono.pay.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * 过滤器
 */

public class MoneyValueFilter extends DigitsKeyListener
{

    public MoneyValueFilter()
    {
        super(false, true);
    }

    // 小数点后的位数
    private int digits = 2;

    /**
     * 设置保留几个小数位
     */
    public void setDigits(int d)
    {
        digits = d;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // 如果被过滤了
        if (out != null)
        {
            // Continues with the base class's filtered text, so the decimal check sees what would
            // actually be inserted.
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        // 如果要过滤的长度为0，直接返回
        if (len == 0)
        {
            return source;
        }

        int dlen = dest.length();

        // 查找小数点
        for (int i = 0; i < dstart; i++)
        {
            // When a point already sits before the cursor: with dest "12.3" and the cursor at the
            // end, inserting "4" counts 4 - 3 + 1 = 2 and is kept, while "45" counts 3 and is
            // rejected.
            if (dest.charAt(i) == '.')
            {
                // 如果已经存在小数点，并且输入后的小数位数超过限制，则返回空
                return dlen - (i + 1) + len > digits ? "" : new SpannableStringBuilder(source, start, end);
            }
        }

        for (int i = start; i < end; i++)
        {
            // When the typed text carries the point: typing "." at index 1 of "1234" counts 0 + 3
            // = 3 trailing digits and is rejected.
            if (source.charAt(i) == '.')
            {
                // 输入的小数点后的位数超过限制，则返回空
                int v = (end - (i + 1)) + (dlen - dend);
                return v > digits ? "" : new SpannableStringBuilder(source, start, end);
            }
        }
        return new SpannableStringBuilder(source, start, end);
    }
}
