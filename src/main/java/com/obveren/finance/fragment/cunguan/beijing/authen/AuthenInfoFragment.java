/*
 * Shows an existing authorization record read-only and lets the user confirm it with a single
 * request. The model passed to newInstance fills the name, ID, card number in groups of four, bank
 * logo and name, and formatted phone, and the screen has no input fields. The submit button starts
 * enabled and follows the agreement checkbox. A tap calls submitAuthenDefaultInfo, one request at
 * a time, and shows a ResultDialog for success or with the failure message.
 */
package com.obveren.finance.fragment.cunguan.beijing.authen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.KeyboardUtils;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.finance.R;
import com.obveren.finance.api.model.FinancialBjcgUserAuthenInfoModel;
import com.obveren.finance.api.WalletApi;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.finance.widget.ResultDialog;

public class AuthenInfoFragment extends AutoRefreshFragment {

    private static final String MODEL_KEY = "authenModel";

    private LoadingDialog2 progressDialog;
    /**
     * Starts checked to match the submit button enabled in initViews.
     */
    private boolean ruleChecked = true;

    private boolean submitting = false;

    public AuthenInfoFragment() {
        // Required empty public constructor
    }

    public static AuthenInfoFragment newInstance(FinancialBjcgUserAuthenInfoModel model) {
        Bundle args = new Bundle();
        args.putSerializable(MODEL_KEY, model);
        AuthenInfoFragment fragment = new AuthenInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflates once and reuses rootView, so initViews does not run twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_authen_default, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("北京银行开户", "支持银行", this);
        ((TextView) f(R.id.toolbar_right_txt)).setTextColor(Color.parseColor("#f25a2b"));
        f(R.id.financialAuthenBtn).setEnabled(true);
        setClickListener(this, R.id.financialAuthenRuleView, R.id.financialAuthenBtn, R.id.financialAuthenRule);

        // The model is read without a null check, so the fragment must come from newInstance with
        // a non-null model.
        FinancialBjcgUserAuthenInfoModel model = (FinancialBjcgUserAuthenInfoModel) getArguments().getSerializable(MODEL_KEY);
        setText(R.id.financialNameEditNew, model.name);
        setText(R.id.financialIdEditNew, model.identityCode);
        setText(R.id.financialBankEdit, KeyboardUtils.groupByFourDigits(model.cardNo));
        ImageLoader2.display(model.bankLogoApp, (ImageView) f(R.id.financialBankLogoImg));
        setText(R.id.financialBankInfoEdit, model.bankName);
        setText(R.id.financialPhoneEdit, KeyboardUtils.formatPhoneNumber(model.preMobile));
        progressDialog = new LoadingDialog2(this.getActivity());
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        int id = v.getId();
        if (R.id.toolbar_right_txt == id) {
            UrlRouter.open(getActivity(), "https://bank-portal.example/app/bank/list");
        } else if (R.id.financialAuthenBtn == id) {
            // 提交
            submitAuthen();
        } else if (R.id.financialAuthenRule == id) {
            // 服务协议
            UrlRouter.open(getActivity(), "https://finance-portal.example/app/protocol/account");
        } else if (R.id.financialAuthenRuleView == id) {
            // Here the agreement alone decides the submit button, so the toggle enables or
            // disables it directly.
            if (ruleChecked) {
                ruleChecked = false;
                ((TextView) f(R.id.financialAuthenRuleCheck)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_authen_unchecked, 0, 0, 0);
                f(R.id.financialAuthenBtn).setEnabled(false);
            } else {
                ruleChecked = true;
                ((TextView) f(R.id.financialAuthenRuleCheck)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_authen_checked, 0, 0, 0);
                f(R.id.financialAuthenBtn).setEnabled(true);
            }
        }
    }

    private void submitAuthen() {
        // Ignores taps while a request is pending. Both callbacks reset the flag and dismiss the
        // loader before showing the result.
        if (!submitting) {
            submitting = true;
            progressDialog.show();
            run(WalletApi.submitAuthenDefaultInfo(), new HttpCallback<EmptyResponse>() {
                @Override
                public void onSuccess(EmptyResponse response) {
                    submitting = false;
                    progressDialog.dismiss();
                    // 提示授权结果
                    new ResultDialog(getActivity(), false, "").show();
                }

                @Override
                public void onFailure(ServerResultCode code, String msg) {
                    submitting = false;
                    progressDialog.dismiss();
                    // 提示授权结果
                    new ResultDialog(getActivity(), msg).show();
                }
            });
        }
    }
}
