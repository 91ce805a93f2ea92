/*
 * Runs the two-step recharge flow in a dialog. showWithRouterId fetches the recharge channels,
 * places a recharge order on the first channel, and only then shows the dialog with the phone
 * number from the order. Submit sends the SMS code with the order's token and, on success, opens
 * the result page and finishes the host activity. amount and rechargeModel are filled by the first
 * step and read by the second, so submit depends on showWithRouterId having succeeded. The
 * caller's progress dialog is shown around each request and dismissed on every outcome.
 */
package com.obveren.finance.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.WalletApi;
import com.obveren.finance.api.model.RechargeModel;
import com.obveren.finance.api.model.RechargeRouterModel;
import com.obveren.finance.fragment.cunguan.beijing.authen.ResultFragment;

import java.util.ArrayList;

/**
 * 存管充值：按充值渠道下单，银行发送短信验证码，输入验证码后确认充值，成功后进入充值结果页
 */
public class BjcgRechargeDialog extends Dialog implements View.OnClickListener {
    /**
     * Supplied by the caller and shared with it; this dialog only shows and dismisses it.
     */
    private final LoadingDialog2 progressDialog;
    private final Activity activity;
    private final TextView mobileText;
    private final EditText codeInput;
    private String amount;
    /**
     * Set by a successful recharge order; holds the mobile and rechargeToken that the confirm call
     * sends.
     */
    private RechargeModel rechargeModel;

    public BjcgRechargeDialog(LoadingDialog2 progressDialog, Activity activity) {
        super(activity, R.style.FinanceDialogTransletTheme);
        this.progressDialog = progressDialog;
        this.activity = activity;
        // Back presses and outside taps cannot close the dialog; only the cancel button dismisses
        // it.
        setCancelable(false);
        setContentView(LayoutInflater.from(activity).inflate(R.layout.finance_dialog_bjcg_recharge, null));
        mobileText = (TextView) findViewById(R.id.financeRechargeDialogMobile);
        codeInput = (EditText) findViewById(R.id.financeRechargeDialogCode);
        findViewById(R.id.financeRechargeDialogCancel).setOnClickListener(this);
        findViewById(R.id.financeRechargeDialogSubmit).setOnClickListener(this);
    }

    /**
     * 取充值渠道后按金额下单，下单成功后弹出短信验证码输入框
     */
    public void showWithRouterId(final String amount) {
        this.amount = amount;
        progressDialog.show();
        HttpManager.execute(WalletApi.getRechargeRouter(), new HttpCallback<ArrayList<RechargeRouterModel>>() {
            @Override
            public void onSuccess(ArrayList<RechargeRouterModel> routers) {
                // An empty list or a null first entry is routed to this callback's own onFailure,
                // so the progress dialog closes and the message is shown.
                if (routers == null || routers.isEmpty() || routers.get(0) == null) {
                    onFailure(ServerResultCode.NO_DATA, "暂无可用的充值渠道");
                    return;
                }
                // Only the first channel is used; any later entries are ignored.
                HttpManager.execute(WalletApi.postRecharge(routers.get(0).platformCode, amount), new HttpCallback<RechargeModel>() {
                    @Override
                    public void onSuccess(RechargeModel model) {
                        progressDialog.dismiss();
                        rechargeModel = model;
                        mobileText.setText("验证码已发送至" + (model.mobile == null ? "" : model.mobile));
                        // Clears any code left over from an earlier round.
                        codeInput.setText("");
                        show();
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        progressDialog.dismiss();
                        ToastUtils2.show(message);
                    }
                });
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                progressDialog.dismiss();
                ToastUtils2.show(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.financeRechargeDialogCancel) {
            dismiss();
        } else if (v.getId() == R.id.financeRechargeDialogSubmit) {
            String code = codeInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtils2.show("请输入验证码");
                return;
            }
            progressDialog.show();
            // Sends the amount from the order step rather than anything typed here. On failure the
            // dialog stays open, so the code can be entered again.
            HttpManager.execute(WalletApi.postRechargeSubmit(amount, rechargeModel.mobile, code, rechargeModel.rechargeToken),
                    new HttpCallback<EmptyResponse>() {
                        @Override
                        public void onSuccess(EmptyResponse result) {
                            progressDialog.dismiss();
                            dismiss();
                            FragmentHostActivity.startFragment(activity, ResultFragment.newInstance(4133));
                            // The host activity finishes after the result page starts, so back
                            // does not return to the screen that opened the dialog.
                            activity.finish();
                        }

                        @Override
                        public void onFailure(ServerResultCode resultCode, String message) {
                            progressDialog.dismiss();
                            ToastUtils2.show(message);
                        }
                    });
        }
    }
}
