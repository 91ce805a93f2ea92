/*
 * Bottom-anchored, full-width dialog offering two repayment-way options and a cancel entry.
 * Tapping an option stores its displayed text and calls dismiss(), which reports that text to the
 * listener set through setOnSelectedListener before closing. Cancel goes through onDismiss
 * directly, so on that path the listener is not called.
 */
package com.obveren.taiheapp.module.finance.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.obveren.taiheapp.R;
import com.obveren.finance.fragment.lianlian.CalculatorActivity;

@SuppressLint("ValidFragment")
public class CalcSelectDialog extends DialogFragment {

    private Context context;

    public CalcSelectDialog() {
    }

    /**
     * Same context handling as the result dialog: used when present, otherwise getActivity().
     */
    public CalcSelectDialog(Context context) {
        this.context = context;
    }

    /**
     * Text of the last tapped option; it stays null if dismiss() runs before any option was
     * tapped.
     */
    private String selectedRepayWay;
    /**
     * Kept as a field so the cancel branch of the click handler can pass it to onDismiss.
     */
    private Dialog dialog;
    /**
     * Notified only from dismiss(); set through setOnSelectedListener.
     */
    private CalculatorActivity.OnPeriodChosenListener listener ;
    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new Dialog(context != null ? context : getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去掉标题，必须放在setContentView之前否则报错
        dialog.getWindow().setGravity(Gravity.BOTTOM);// 底部显示
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));// 透明，主要是为了去除默认背景
        dialog.setContentView(R.layout.newdialog_calc_selector);// 自定义的对话框布局
        // 2、设置宽度全屏，要在setContentView之后才有效
        WindowManager m = dialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值
        p.width = d.getWidth();    //宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p);     //设置生效

        final TextView firstRepayWay = (TextView) dialog.findViewById(R.id.calc_select_firstRepayWay);
        final TextView secondRepayWay = (TextView) dialog.findViewById(R.id.calc_select_secondRepayWay);
        final View cancelView = dialog.findViewById(R.id.newcalculator_select_calcle);

        // Inside onCreateDialog this local click listener shadows the listener field; dismiss()
        // still reads the field.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.calc_select_firstRepayWay:
                        // The option's visible label is the value reported, so changing the layout
                        // text changes what the caller receives.
                        selectedRepayWay = firstRepayWay.getText().toString();
                        dismiss();
                        break;
                    case R.id.calc_select_secondRepayWay:
                        selectedRepayWay = secondRepayWay.getText().toString();
                        dismiss();
                        break;
                    case R.id.newcalculator_select_calcle:
                        // Calls onDismiss instead of dismiss(), so no choice is reported for a
                        // cancel.
                        onDismiss(dialog);
                        break;
                }
            }
        };
        firstRepayWay.setOnClickListener(listener);
        secondRepayWay.setOnClickListener(listener);
        cancelView.setOnClickListener(listener);

        return dialog;
    }

    @Override
    public void dismiss() {
        // With no listener set, the dialog still closes; the value is just not delivered.
        if(listener != null){
            listener.onChosen(selectedRepayWay);
        }
        // The callback runs before super.dismiss(), so the listener sees the choice while the
        // dialog is still showing.
        super.dismiss();
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    // 回调监听
    public void setOnSelectedListener( CalculatorActivity.OnPeriodChosenListener listener) {
        // Replaces any earlier listener; set it before the user can tap an option.
        this.listener = listener;
    }
}
