/*
 * Shows a prompt, which the user cannot cancel, offering a coupon for completing real-name
 * verification; its text comes from a FinanceAuthenGuideModel and it is hosted by a BaseFragment2.
 * updateAndShow refreshes the texts from a newer model and shows the dialog only when no unrelated
 * dialog is visible, replacing the VIP and migration dialogs. Either button closes it and sets the
 * guide-shown preference to false.
 */
package com.obveren.finance.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.constants.SessionConfig;
import com.obveren.core.base.BaseDialog;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ValueUtils;
import com.obveren.finance.R;
import com.obveren.finance.api.model.FinanceAuthenGuideModel;
import com.obveren.finance.utils.AccountGate;

public class AuthenGuideDialog extends BaseDialog implements View.OnClickListener {

    private  FinanceAuthenGuideModel guideModel;
    private BaseFragment2 host;

    /**
     * The host fragment's activity is the window context, so the fragment must be attached at
     * construction. The title joins coupon name and type, e.g. name "A" and type "B" give
     * "实名认证可享AB" and a type label "B券".
     */
    public AuthenGuideDialog(FinanceAuthenGuideModel model, BaseFragment2 view) {
        super(view.getActivity(), R.style.FinanceDialogTransletTheme);
        setCancelable(false);
        this.guideModel = model;
        this.host = view;
        setContentView(LayoutInflater.from(view.getActivity())
                .inflate(R.layout.finance_dialog_authen_guide, null));
        ((TextView) findViewById(R.id.financeAuthenGuideDialogTitle)).setText("实名认证可享" + model.couponName + model.couponType);
        ((TextView) findViewById(R.id.financeAuthenGuideDialogCouponName)).setText(model.couponName);
        ((TextView) findViewById(R.id.financeAuthenGuideDialogCouponType)).setText(model.couponType + "券");

        findViewById(R.id.financeAuthenGuideDialogAuthenBtn).setOnClickListener(this);
        findViewById(R.id.financeAuthenGuideDialogCancleBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.financeAuthenGuideDialogAuthenBtn) {
                dismiss();
                // The verify button first dismisses this dialog, then hands over to AccountGate
                // with a fresh loading dialog, the host's activity and the host fragment.
                AccountGate.ensureRealNameVerified(new LoadingDialog2(host.getActivity()), host.getActivity(), host);
            } else if (R.id.financeAuthenGuideDialogCancleBtn == id) {
                dismiss();
            }
            // This runs for every click handled here, so both buttons set the guide-shown flag to
            // false.
            UserPrefs.setAuthenGuideShown(false);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    public void updateAndShow(FinanceAuthenGuideModel guideModel) {
        try {
            if (SessionConfig.paused) {
                return;
            }
            // Replaces the VIP and migration dialogs; any other visible dialog keeps this one hidden
            if (currentDialog != null && currentDialog.isShowing()) {
                if (currentDialog instanceof VipGiftDialog ||
                    currentDialog instanceof VipGuideDialog ||
                    currentDialog instanceof AuthDataMigrationDialog) {
                    currentDialog.dismiss();
                } else if (currentDialog instanceof AuthenGuideDialog) {
                    return;
                } else {
                    return;
                }
            }
            // The three texts are rebuilt only when the given model differs, by
            // ValueUtils.equalsSafe, from the one stored at construction; the stored field is not
            // replaced here.
            if (!ValueUtils.equalsSafe(guideModel, this.guideModel)) {
                ((TextView) findViewById(R.id.financeAuthenGuideDialogTitle)).setText("实名认证可享" + guideModel.couponName + guideModel.couponType);
                ((TextView) findViewById(R.id.financeAuthenGuideDialogCouponName)).setText(guideModel.couponName);
                ((TextView) findViewById(R.id.financeAuthenGuideDialogCouponType)).setText(guideModel.couponType + "券");
            }
            super.show();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }
}
