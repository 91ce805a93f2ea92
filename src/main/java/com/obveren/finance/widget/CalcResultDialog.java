/*
 * Builds a title-less, transparent dialog that sits at the bottom of the screen at full display
 * width and shows a calculation result and a repayment term. Both values are read from its
 * fragment arguments, so callers put a double under KEY_RESULT and an int under KEY_TB before
 * showing it.
 */
package com.obveren.finance.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obveren.finance.R;
import com.obveren.finance.utils.NumberFormats;

@SuppressLint("ValidFragment")
public class CalcResultDialog extends DialogFragment {
    private Context context;
    private double result;
    private int repayTerm;
    private TextView interestView;
    private TextView termView;

    public static final String KEY_RESULT = "RESULT";
    public static final String KEY_TB = "TB";

    public CalcResultDialog() {
    }

    /**
     * A context passed here is used instead of the host activity when the dialog is built; the
     * no-argument constructor leaves it null, so getActivity() is used.
     */
    public CalcResultDialog(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(context != null ? context : getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // make the whole dialog layout transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.finance_newdialog_calc_result);
        // make the bg adapt the screen width
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Setting the window to the display width lets the transparent background and layout span
        // edge to edge.
        lp.width = display.getWidth();    //宽度为屏幕全宽
        dialog.getWindow().setAttributes(lp);


        interestView = (TextView) dialog.findViewById(R.id.newcalculator_result_interest);
        termView = (TextView) dialog.findViewById(R.id.newcalculator_result_tb);
        Bundle bundle1 = getArguments();
        // Without arguments, the two views keep the text from the layout, and result and repayTerm
        // stay at 0.
        if(bundle1 != null) {
            result = bundle1.getDouble(KEY_RESULT);
            repayTerm = bundle1.getInt(KEY_TB);
            interestView.setText(NumberFormats.formatBoxedDouble(result));
            // Joining with an empty string turns the int into text, so setText does not treat it
            // as a string resource id.
            termView.setText(repayTerm + "");
        }
        return dialog;
    }
}
