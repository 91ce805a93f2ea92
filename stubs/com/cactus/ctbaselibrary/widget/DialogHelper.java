package com.cactus.ctbaselibrary.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for com.cactus.ctbaselibrary.widget.DialogHelper (live base library, not served): a loading dialog
 * and two-button alert dialogs.
 */
public class DialogHelper {

    private ProgressDialog loadingDialog;

    public interface OnOkClickListener {
        void onOkClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public void showLoadingDialog(Context context, String message) {
        stopLoadingDialog();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void stopLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showDialog(Context context, String title, String message, OnOkClickListener okListener, OnCancelClickListener cancelListener) {
        showDialog(context, "确定", "取消", title, message, okListener, cancelListener);
    }

    public void showDialog(Context context, String okText, String cancelText, String title, String message,
                           final OnOkClickListener okListener, final OnCancelClickListener cancelListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (okListener != null) {
                            okListener.onOkClick();
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelListener != null) {
                            cancelListener.onCancelClick();
                        }
                    }
                })
                .show();
    }
}
