package com.cactus.ctbaselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Stand-in for com.cactus.ctbaselibrary.utils. KeyBoardUtils (live base library, not served).
 */
public class KeyBoardUtils {

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int height, boolean isShow);
    }

    /**
     * 监听软键盘的弹出与收起：可见区域比窗口矮出四分之一以上即视为键盘弹出
     */
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.height();
                if (visibleHeight != lastHeight && decorView.getHeight() > 0) {
                    lastHeight = visibleHeight;
                    int keyboardHeight = decorView.getHeight() - rect.bottom;
                    listener.onSoftKeyBoardChange(keyboardHeight, keyboardHeight > decorView.getHeight() / 4);
                }
            }
        });
    }

    public static void openEditTextKeyBoard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
