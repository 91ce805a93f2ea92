/*
 * Bottom-anchored, full-width dialog that displays a calculated interest value and a period count
 * taken from its arguments Bundle.
 */
package com.obveren.taiheapp.module.finance.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obveren.taiheapp.R;

@SuppressLint("ValidFragment")
public class CalcResultDialog extends DialogFragment {

    public CalcResultDialog() {
    }

    /**
     * A context passed here is used instead of getActivity() when the dialog is built; an instance
     * recreated through the empty constructor has none and falls back to the activity.
     */
    public CalcResultDialog(Context context) {
        this.context = context;
    }

    private Context context;
    private TextView periodText;
    private TextView interestText;
    private double interestValue;
    private int periods;
    /**
     * Key under which the interest is read as a double from the arguments.
     */
    public static final String RESULT_KEY = "RESULT";
    /**
     * Key under which the period count is read as an int.
     */
    public static final String EMPTY_KEY = "";


    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(context != null ? context : getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去掉标题，必须放在setContentView之前否则报错
        dialog.getWindow().setGravity(Gravity.BOTTOM);// 底部显示
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));// 透明，主要是为了去除默认背景
        dialog.setContentView(R.layout.newdialog_calc_result);// 自定义的对话框布局
        // 2、设置宽度全屏，要在setContentView之后才有效
        WindowManager m = dialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值
        // The width becomes the default display's full width in pixels, applied after
        // setContentView as the note above requires.
        p.width = d.getWidth();    //宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p);     //设置生效


        interestText = (TextView) (dialog.findViewById(R.id.newcalculator_result_interest));
        periodText = (TextView) (dialog.findViewById(R.id.newcalculator_result_tb));
        Bundle args = getArguments();
        // Without arguments, both text views keep their layout text; with arguments, a missing key
        // reads as 0.0 or 0 by Bundle's defaults.
        if (args != null) {
            interestValue = args.getDouble(RESULT_KEY);
            periods = args.getInt(EMPTY_KEY);
            interestText.setText(String.format(getString(R.string.double_format), interestValue));
            // Concatenating with an empty string turns the int into text, so 12 shows as "12".
            periodText.setText(periods + "");
        }
        return dialog;
    }
}
