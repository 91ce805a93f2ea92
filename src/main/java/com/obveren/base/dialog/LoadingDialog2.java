/*
 * Builds a centered loading dialog with no title and a transparent background that the user cannot
 * dismiss. Its show and dismiss catch and report window exceptions instead of throwing them.
 */
package com.obveren.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.obveren.base.R;
import com.obveren.core.util.ErrorReporter;

/**
 * 圆形加载框，默认不可取消
 */
public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(Context context) {
        super(context, R.style.BaseLoadingDialogStyle);
        // Only code that calls dismiss can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_circle_loading, null);
        Window window = getWindow();
        if (window != null) {
            // Must come before setContentView, as Android requires.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        setContentView(view);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            // Checking isShowing makes repeated dismiss calls do nothing.
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
