/*
 * Reformats the text after every edit into groups of four characters separated by single spaces.
 * The parent handler is called only once the text is already in that form.
 */
package com.synono.pay.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * 卡号输入框：每4位自动插入一个空格
 */
public class IntervalAddTagEditText extends AfterTextChangedEditText {
    private static final int INTERVAL = 4;

    public IntervalAddTagEditText(Context context) {
        this(context, null);
    }

    public IntervalAddTagEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public IntervalAddTagEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Spaces are removed first, so existing separators are rebuilt. For example, "1234 56789"
        // becomes raw "123456789" and then "1234 5678 9".
        String raw = s.toString().replace(" ", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            if (i > 0 && i % INTERVAL == 0) {
                formatted.append(' ');
            }
            formatted.append(raw.charAt(i));
        }
        if (!formatted.toString().equals(s.toString())) {
            // 重新设置后会再次回调，届时文本已格式化
            setText(formatted);
            // The caret is always moved to the end, even when the edit was made in the middle.
            setSelection(formatted.length());
            // Returning here keeps the parent from seeing the unformatted text; it only handles
            // the pass where the text already matches.
            return;
        }
        super.afterTextChanged(s);
    }
}
