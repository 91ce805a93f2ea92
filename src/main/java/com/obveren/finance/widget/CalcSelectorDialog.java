/*
 * Shows a bottom-anchored, full-width dialog that offers two repayment options and a cancel
 * control. Tapping an option stores that view's text in selectedWay and calls dismiss(). dismiss()
 * hands the text to the listener set through setListener, then closes the dialog. The cancel
 * control goes through onDismiss instead, so the listener is not told.
 */
package com.obveren.finance.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obveren.finance.R;
import com.obveren.finance.fragment.lianlian.CalculatorActivity;

@SuppressLint("ValidFragment")
public class CalcSelectorDialog extends DialogFragment {
    private Context context;
    private CalculatorActivity.OnPeriodChosenListener listener;
    private Dialog dialog;
    /**
     * Holds the label text of the last tapped option. It stays null until an option is tapped, and
     * the listener receives that null if dismiss() runs first.
     */
    private String selectedWay;

    public CalcSelectorDialog() {
    }

    public CalcSelectorDialog(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        // Falls back to the host activity when the no-argument constructor was used, and stores it
        // in the field.
        if (context == null) {
            context = getActivity();
        }
        dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.finance_newdialog_calc_selector);
        // make the bg adapt the screen width
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        lp.width = display.getWidth();    //宽度为屏幕全宽
        dialog.getWindow().setAttributes(lp);

        final TextView firstRepayWay = (TextView) dialog.findViewById(R.id.calc_select_firstRepayWay);
        final TextView secondRepayWay = (TextView) dialog.findViewById(R.id.calc_select_secondRepayWay);
        View cancelView = dialog.findViewById(R.id.newcalculator_select_calcle);

        // One shared listener routes taps by view id, so a view whose id matches no branch does
        // nothing when tapped.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.calc_select_firstRepayWay){
                    // The text must be captured before dismiss(), because dismiss() passes
                    // selectedWay straight to the listener.
                    selectedWay = firstRepayWay.getText().toString();
                    dismiss();
                }
                else if (id == R.id.calc_select_secondRepayWay){
                    selectedWay = secondRepayWay.getText().toString();
                    dismiss();
                }
                else if (id == R.id.newcalculator_select_calcle){
                    // Calls the fragment's dismissal callback directly rather than dismiss(), so
                    // no choice is reported to the listener.
                    onDismiss(dialog);
                }
            }
        };
        firstRepayWay.setOnClickListener(onClickListener);
        secondRepayWay.setOnClickListener(onClickListener);
        cancelView.setOnClickListener(onClickListener);

        return dialog;
    }

    @Override
    public void dismiss() {
        // With no listener set, the dialog just closes; otherwise the chosen text is reported
        // first and then the dialog closes.
        if(listener == null){
            super.dismiss();
            return;
        }
        listener.onChosen(selectedWay);
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setListener(CalculatorActivity.OnPeriodChosenListener listener) {
        this.listener = listener;
    }
}
