/*
 * Edit text that clears itself when a touch is released over its right-hand compound drawable. It
 * also forwards focus changes and finished text edits to optional callbacks. At construction it
 * registers itself as its own focus listener and text watcher, so outside code receives these
 * events through setFocusChangeListener and setAfterTextChangedListener.
 */
package com.synono.pay.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class AfterTextChangedEditText extends EditText implements TextWatcher,View.OnFocusChangeListener{
    private boolean hasFoucs;
    private OnFocusChange focusChangeListener;
    private AfterTextChangedListener afterTextChangedListener;

    public AfterTextChangedEditText(Context context) {
        this(context, null);
    }

    public AfterTextChangedEditText(Context context, AttributeSet attrs) {
        // Passes the platform edit-text style so the widget looks like a standard EditText when no
        // style of its own is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AfterTextChangedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_UP){
            // Index 2 of the compound drawables is the right-hand one; with no drawable there, a
            // touch never clears the text.
            if (getCompoundDrawables()[2] != null) {

                // 点击落在右侧图标区域内时清空文本
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < (getWidth() - getPaddingRight()));

                // The icon band lies between the width minus the total right padding, which
                // includes the drawable, and the width minus the plain right padding. For example,
                // with width 400, total right padding 60 and right padding 10, a release at any x
                // strictly between 340 and 390 clears the text.
                if (isInnerWidth) {
                    setText("");
                }
            }
        }
        // The event still reaches the base class, so cursor and focus handling continue after a
        // clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (focusChangeListener!=null){
            focusChangeListener.onChange(hasFocus);
        }
    }

    public void setFocusChangeListener(OnFocusChange focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setAfterTextChangedListener(AfterTextChangedListener afterTextChangedListener) {
        this.afterTextChangedListener = afterTextChangedListener;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (afterTextChangedListener!=null){
            // Runs after every change, including the clear in onTouchEvent and any programmatic
            // setText, and passes the full current text.
            afterTextChangedListener.handleEditAction(s.toString());
        }
    }

    public interface OnFocusChange{
        void onChange(boolean isFoucs);
    }

    public interface AfterTextChangedListener{
        void handleEditAction(String s);
    }
}
