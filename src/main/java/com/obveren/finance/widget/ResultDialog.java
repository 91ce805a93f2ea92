/*
 * Shows the result of an operation as a dialog the user cannot cancel, using one success layout in
 * two ways. The three-argument constructor starts a countdown that ticks once a second. At zero it
 * either opens PayPwdFragment and ends the activity, or, when showExpireBanner is set, shows desc
 * as a notice and only closes the dialog and the activity. The two-argument constructor swaps in a
 * failure icon, hides the counter, and closes on a tap or after two seconds without ending the
 * activity.
 */
package com.obveren.finance.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.R;
import com.obveren.finance.fragment.cunguan.beijing.authen.PayPwdFragment;

public class ResultDialog extends Dialog {

    /**
     * The ticking runnable shares this counter. Trace: the first tick at 1 s shows 2, then 1 at 2
     * s and 0 at 3 s, and the final action runs at about 4 s.
     */
    private int countdown = 3;
    private TextView countText;

    /**
     * @param activity         包装的Activity上下文对象
     * @param showExpireBanner 为true时展示中断说明，倒计时结束后只关闭不跳转
     */
    public ResultDialog(final Activity activity, boolean showExpireBanner, String desc) {
        super(activity, R.style.FinanceDialogTransletTheme);

        setCancelable(false);

        final View view = LayoutInflater.from(activity).inflate(R.layout.finance_dialog_result_success, null);
        setContentView(view);

        countText = (TextView) view.findViewById(R.id.dialogSuccessCount);

        if (!showExpireBanner) {
            //三秒倒计时结束后跳转并关闭
            countText.postDelayed(new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() throws Exception {
                    if (countdown == 0) {
                        // The dialog is dismissed before finish so that its window is released
                        // while the activity is still alive.
                        FragmentHostActivity.startFragment(activity, PayPwdFragment.newInstance(true));
                        dismiss();
                        activity.finish();
                    } else {
                        countText.setText((--countdown) + "");
                        countText.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        } else {
            ((TextView) view.findViewById(R.id.dialogSuccessDes)).setText("");
            ((TextView) view.findViewById(R.id.dialogSuccessInterrputDes)).setText(desc);
            // Only this branch makes the notice text visible.
            view.findViewById(R.id.dialogSuccessInterrputDes).setVisibility(View.VISIBLE);
            //三秒倒计时结束后关闭，不跳转
            countText.postDelayed(new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() throws Exception {
                    if (countdown == 0) {
                        dismiss();
                        activity.finish();
                    } else {
                        countText.setText((--countdown) + "");
                        countText.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    }

    /**
     * 展现失败弹窗，2秒后自动消失
     */
    public ResultDialog(final Activity activity, String desc) {
        super(activity, R.style.FinanceDialogTransletTheme);

        setCancelable(false);

        final View view = LayoutInflater.from(activity).inflate(R.layout.finance_dialog_result_success, null);
        setContentView(view);

        // The failure view has no countdown, so the counter is hidden.
        view.findViewById(R.id.dialogSuccessCount).setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.dialogSuccessImg)).setImageResource(R.drawable.finance_result_failed);
        ((TextView) view.findViewById(R.id.dialogSuccessText)).setText("");
        ((TextView) view.findViewById(R.id.dialogSuccessDes)).setText(desc);

        view.findViewById(R.id.dialogSuccessImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Closes on its own after 2000 ms. Unlike the success flow, the activity is left running.
        view.postDelayed(new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                dismiss();
            }
        }, 2000);
    }
}
