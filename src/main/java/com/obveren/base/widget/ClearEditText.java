/*
 * Edit text with a clear icon in the right compound-drawable slot. The icon shows only while it is
 * enabled, the field is focused and the text is non-empty, and releasing a touch over it clears
 * the text. The view registers itself as its own TextWatcher: text and focus changes both re-check
 * the icon through updateClearIcon, and afterTextChanged forwards the new text to an optional
 * listener. The initialized flag keeps icon updates from running before init has finished.
 */
package com.obveren.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obveren.base.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher {

    private Drawable clearDrawable;
    private boolean clearIconEnabled = true;
    private TextChangeListener textChangeListener;
    private FocusChangeListener focusChangeListener;
    /**
     * False until init finishes. The superclass constructor can call onTextChanged before
     * clearDrawable is set up.
     */
    private boolean initialized;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable. An icon set in XML takes priority over the bundled
        // default.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.base_edit_clear);
        }
        if (clearDrawable != null) {
            // setCompoundDrawables draws nothing without bounds, so they are set once here from
            // the drawable's own size.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        // Starts hidden. This runs before initialized is set, so it calls setClearIconVisible
        // directly rather than going through updateClearIcon.
        setClearIconVisible(false);
        initialized = true;
        addTextChangedListener(this);
    }

    /**
     * 开启/关闭清除图标；开启时按焦点和内容自动显示
     */
    public void setClearIcon(boolean enabled) {
        clearIconEnabled = enabled;
        updateClearIcon();
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot is swapped; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    public boolean isClearIconVisible() {
        // Visibility is read from whether the right slot is occupied, so any right drawable counts
        // as the icon.
        return getCompoundDrawables()[2] != null;
    }

    public void setAfterTextChangedListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void setFocusChangeListener(FocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    private void updateClearIcon() {
        if (!initialized) {
            return;
        }
        // All conditions must hold. For example, a focused field containing "a" still hides the
        // icon after setClearIcon(false).
        setClearIconVisible(clearIconEnabled && hasFocus() && getText() != null && getText().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isClearIconVisible()) {
            // The hit band runs from the width minus the total right padding (padding, drawable
            // and drawable padding) to the width minus the plain right padding, which is the
            // drawable's column. The vertical position is not checked.
            int iconLeft = getWidth() - getTotalPaddingRight();
            int iconRight = getWidth() - getPaddingRight();
            if (event.getX() >= iconLeft && event.getX() <= iconRight) {
                // Consumes the release so it goes no further. setText then runs the watcher, which
                // hides the icon and hands the listener an empty string.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChanged(focused);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 既是 TextView 自身的回调，也是作为自己的 TextWatcher 的回调，这里只刷新清除图标
        super.onTextChanged(s, start, before, count);
        if (initialized) {
            updateClearIcon();
        }
    }

    /**
     * 作为自己的 TextWatcher 时回调监听者；调用方可 removeTextChangedListener(this) 暂停回调
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Both listener methods receive the same final string; only afterTextChanged from the
        // watcher is forwarded.
        if (textChangeListener != null) {
            String text = s.toString();
            textChangeListener.onTextChanged(text);
            textChangeListener.afterTextChanged(text);
        }
    }

    /**
     * 内容变化回调，按需覆盖
     */
    public static abstract class TextChangeListener {
        public void onTextChanged(String text) {
        }

        public void afterTextChanged(String text) {
        }
    }

    public interface FocusChangeListener {
        void onFocusChanged(boolean hasFocus);
    }
}
