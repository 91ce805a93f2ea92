/*
 * Input field that shows a clear icon as its right compound drawable only while it has focus and
 * holds text. Focus changes and text edits both recompute that state. The left, top and bottom
 * drawables are passed through untouched.
 */
package com.synono.pay.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;

import pay.tairan.com.sdk.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends AfterTextChangedEditText {
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = getResources().getDrawable(R.drawable.trpay_edit_clear);
        // setCompoundDrawables uses the drawable's own bounds, so they are set once here to its
        // intrinsic size, or the icon would not be drawn at the right size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // The icon starts hidden whatever text or focus the view has at construction.
        setClearIconVisible(false);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The array is ordered left, top, right, bottom, and only the right slot is swapped
        // between the icon and null.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // No Editable is passed here, so the current text is read through getText.
        setClearIconVisible(hasFocus && getText().length() > 0);
        super.onFocusChange(v, hasFocus);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skips updates that arrive while clearDrawable is still null, before the constructor has
        // loaded the icon.
        if (clearDrawable != null) {
            setClearIconVisible(hasFocus() && s.length() > 0);
        }
        super.afterTextChanged(s);
    }
}
