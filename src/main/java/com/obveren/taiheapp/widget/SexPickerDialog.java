/*
 * Offers a single-choice list of two sexes and hands the chosen label string to an optional
 * listener; tapping a row closes the list.
 */
package com.obveren.taiheapp.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 选择性别
 */
public class SexPickerDialog extends DialogFragment {

    /**
     * The row index which indexes this array directly, so row 0 yields the first label.
     */
    static final String[] SEXES = {"男", "女"};

    private OnSexSelectedListener listener;

    public interface OnSexSelectedListener {
        void onSexSelected(String sex);
    }

    public static SexPickerDialog newInstance() {
        return new SexPickerDialog();
    }

    public void setOnSexSelectedListener(OnSexSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("性别")
                .setItems(SEXES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is set after construction and may be absent.
                        if (listener != null) {
                            listener.onSexSelected(SEXES[which]);
                        }
                    }
                })
                .create();
    }
}
