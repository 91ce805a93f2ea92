/*
 * Static helpers that build a non-cancelable platform AlertDialog with a message, an optional
 * title and one or two buttons. Every overload ends in the seven-argument show. That method
 * creates and shows the dialog, stores it in all three static fields, and then replaces each
 * button's click handler. A button with a listener leaves the dialog open, so that listener must
 * close it; a button without one just dismisses. The showConfirm, showDialog, showAlert and titled
 * variants only forward their arguments to show.
 */
package com.brateria.android.common.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * 提示对话框
 * <p>
 * 按钮点击后由调用方自行关闭对话框：AlertHelper.dialog.dismiss(); AlertHelper.dialog = null;
 * dialog、currentDialog、alertDialog 都指向当前显示的对话框。
 */
public class AlertHelper {

    /**
     * Button labels used when the caller passes null or empty text.
     */
    private static final String DEFAULT_CANCEL = "取消";
    private static final String DEFAULT_OK = "确定";

    /**
     * All three fields hold the dialog from the latest show call. Each new call overwrites them,
     * and nothing in this class resets them to null.
     */
    public static Dialog dialog;
    public static Dialog currentDialog;
    public static Dialog alertDialog;

    /**
     * 标题 + 内容 + 左右两个按钮
     */
    public static void show(Context context, String title, String message,
                            String leftText, View.OnClickListener leftListener,
                            String rightText, View.OnClickListener rightListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title is left out entirely rather than shown blank.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // The left button appears only when the caller gives text or a listener; passing both as
        // null yields a single-button dialog.
        if (leftListener != null || leftText != null) {
            // Buttons are created with a null listener because bindButton replaces their handlers
            // once the dialog is showing.
            builder.setNegativeButton(TextUtils.isEmpty(leftText) ? DEFAULT_CANCEL : leftText, null);
        }
        builder.setPositiveButton(TextUtils.isEmpty(rightText) ? DEFAULT_OK : rightText, null);
        // The back key and outside touches cannot close the dialog, so only the buttons can.
        builder.setCancelable(false);
        final AlertDialog alert = builder.create();
        dialog = alert;
        currentDialog = alert;
        alertDialog = alert;
        // Must come before bindButton, because AlertDialog builds its button views while showing;
        // getButton called earlier would find nothing to bind.
        alert.show();
        bindButton(alert, DialogInterface.BUTTON_NEGATIVE, leftListener);
        bindButton(alert, DialogInterface.BUTTON_POSITIVE, rightListener);
    }

    /**
     * 内容 + 左右两个按钮
     */
    public static void show(Context context, String message,
                            String leftText, View.OnClickListener leftListener,
                            String rightText, View.OnClickListener rightListener) {
        // A null title means no title row.
        show(context, null, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * 内容 + “取消” + 一个按钮
     */
    public static void show(Context context, String message, String buttonText, View.OnClickListener listener) {
        // The left button is fixed to DEFAULT_CANCEL with no listener, so it only dismisses; the
        // right button runs the caller's listener.
        show(context, null, message, DEFAULT_CANCEL, null, buttonText, listener);
    }

    /**
     * 标题 + 内容 + 一个按钮
     */
    public static void show(Context context, String title, String message, String buttonText, View.OnClickListener listener) {
        // Both left arguments are null, so only the right button is shown.
        show(context, title, message, null, null, buttonText, listener);
    }

    private static void bindButton(final AlertDialog alert, int which, final View.OnClickListener listener) {
        // Returns early when the dialog has no view for that button.
        View button = alert.getButton(which);
        if (button == null) {
            return;
        }
        // Setting the button view's own click listener bypasses AlertDialog's automatic dismiss,
        // so with a caller listener the dialog stays up until that listener closes it.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    // With no listener, the button simply closes its own dialog.
                    alert.dismiss();
                }
            }
        });
    }

    // 以下为同一对话框的其他调用名称

    public static void showConfirm(Context context, String message, String buttonText, View.OnClickListener listener) {
        // Forwards to the four-argument show: a cancel button plus one action button.
        show(context, message, buttonText, listener);
    }

    /**
     * Forwards to the six-argument show: no title, two buttons.
     */
    public static void showConfirm(Context context, String message, String leftText, View.OnClickListener leftListener,
                                   String rightText, View.OnClickListener rightListener) {
        show(context, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Forwards to the full show with a title and two buttons.
     */
    public static void showConfirm(Context context, String title, String message, String leftText, View.OnClickListener leftListener,
                                   String rightText, View.OnClickListener rightListener) {
        show(context, title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Forwards to the four-argument show: a cancel button plus one action button.
     */
    public static void showDialog(Context context, String message, String buttonText, View.OnClickListener listener) {
        show(context, message, buttonText, listener);
    }

    /**
     * Forwards to the six-argument show: no title, two buttons.
     */
    public static void showDialog(Context context, String message, String leftText, View.OnClickListener leftListener,
                                  String rightText, View.OnClickListener rightListener) {
        show(context, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Forwards to the full show with a title and two buttons.
     */
    public static void showDialog(Context context, String title, String message, String leftText, View.OnClickListener leftListener,
                                  String rightText, View.OnClickListener rightListener) {
        show(context, title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Forwards to the four-argument show: a cancel button plus one action button.
     */
    public static void showAlert(Context context, String message, String buttonText, View.OnClickListener listener) {
        show(context, message, buttonText, listener);
    }

    /**
     * Forwards to the five-argument show: a title and only a right button.
     */
    public static void showAlert(Context context, String title, String message, String buttonText, View.OnClickListener listener) {
        show(context, title, message, buttonText, listener);
    }

    /**
     * Forwards to the six-argument show: no title, two buttons.
     */
    public static void showAlert(Context context, String message, String leftText, View.OnClickListener leftListener,
                                 String rightText, View.OnClickListener rightListener) {
        show(context, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Forwards to the six-argument show: no title, two buttons.
     */
    public static void showConfirmDialog(Context context, String message, String leftText, View.OnClickListener leftListener,
                                         String rightText, View.OnClickListener rightListener) {
        show(context, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Forwards to the full show with a title and two buttons.
     */
    public static void showWithTitle(Context context, String title, String message, String leftText, View.OnClickListener leftListener,
                                     String rightText, View.OnClickListener rightListener) {
        show(context, title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Forwards to the full show with a title and two buttons.
     */
    public static void showTitledDialog(Context context, String title, String message, String leftText, View.OnClickListener leftListener,
                                        String rightText, View.OnClickListener rightListener) {
        show(context, title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Forwards to the full show with a title and two buttons.
     */
    public static void showTitledConfirm(Context context, String title, String message, String leftText, View.OnClickListener leftListener,
                                         String rightText, View.OnClickListener rightListener) {
        show(context, title, message, leftText, leftListener, rightText, rightListener);
    }
}
