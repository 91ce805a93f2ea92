/*
 * Provides a centered, transparent, full-screen loading dialog with a circular spinner that the
 * user cannot cancel. The optional Runnable is only stored and handed back through getCallback;
 * this class never runs it. dismiss reports exceptions instead of letting them crash the caller.
 */
package com.obveren.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obveren.core.util.ErrorReporter;
import com.obveren.finance.R;

public class LoadingDialog2 extends Dialog {

    private Runnable callback = null;

    public LoadingDialog2(Context context) {
        super(context, R.style.FinanceCommonLoadingDialogStyle);
        initWindow(context);
    }

    public LoadingDialog2(Context context, Runnable callback) {
        super(context, R.style.FinanceCommonLoadingDialogStyle);
        this.callback = callback;
        initWindow(context);
    }

    public Runnable getCallback() {
        return callback;
    }

    private void initWindow(Context context) {
        // Back press and outside taps cannot hide it, so the code that shows it must also dismiss
        // it when its work ends.
        setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_circle_loading, null);

        // requestFeature has to come before setContentView further down; Android throws if content
        // was already set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        setContentView(view);
    }

    @Override
    public void dismiss() {
        // Dismissing after the host window is gone, for example when a network callback returns
        // after the activity has ended, can throw. The error is reported here and the caller
        // carries on.
        try {
            super.dismiss();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
