/*
 * Wraps a Dialog so that show, dismiss and click handling log any exception through Logger.error
 * instead of throwing. It also records the dialog last shown in the static field currentDialog,
 * which dismiss sets back to null. Subclasses put click handling in onViewClicked.
 */
package com.obveren.core.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.obveren.core.util.Logger;

public class BaseDialog extends Dialog implements View.OnClickListener {
    // 当前正在显示的对话框
    public static BaseDialog currentDialog;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        try {
            super.show();
            // Runs only if super.show() returned without throwing, so a dialog that failed to show
            // is not recorded.
            register();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            // The shared field is cleared first and unconditionally, even when it now points at
            // another dialog.
            unregister();
            if (getContext() != null) {
                super.dismiss();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Exceptions from the subclass hook are logged here and do not reach the caller of
            // onClick.
            onViewClicked(v);
        }catch (Exception e){
            Logger.error(e);
        }
    }
    public void onViewClicked(View v){

    }

    public void register() {
        if (getContext() != null) {
            currentDialog = this;
        }
    }


    public void unregister() {
        currentDialog = null;
    }

}
