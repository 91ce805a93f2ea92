/*
 * Lets the user set a payment password through two fields and a submit button. Each field's text
 * listener records whether its length is 6 to 20 characters, and updateSubmitState enables the
 * button only while both flags hold. On click the two texts must be equal; then
 * WalletApi.setPayPwd runs behind a loading dialog, and the activity finishes on success or the
 * server message is toasted on failure. A boolean argument from newInstance decides whether the
 * authentication-success view is made visible.
 */
package com.obveren.finance.fragment.cunguan.beijing.authen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.base.utils.EventRegistry;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.WalletApi;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.widget.LoadingDialog2;

/**
 * 设置支付密码
 */
public class PayPwdFragment extends AutoRefreshFragment {
    private static final String AFTER_AUTH_ARG = "afterAuthentication";

    private View submitButton;
    private ClearEditText payPwdEdit;
    private ClearEditText confirmPwdEdit;

    /**
     * Both flags start false, so updateSubmitState keeps the button disabled until each field has
     * reported a valid length at least once.
     */
    private boolean pwdValid = false;
    private boolean confirmValid = false;

    public static PayPwdFragment newInstance(boolean afterAuthentication) {

        Bundle args = new Bundle();
        args.putBoolean(AFTER_AUTH_ARG, afterAuthentication);

        PayPwdFragment fragment = new PayPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The inflated root is kept and reused, so initViews and its listener wiring run only once
        // per fragment instance even if the view is requested again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_set_paypwd, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        EventRegistry.register("\u5317\u4eac\u94f6\u884c\u652f\u4ed8\u5bc6\u7801", this);

        submitButton = findView(R.id.financialBjcgPaypwdBtn);
        payPwdEdit = (ClearEditText) findView(R.id.financialBjcgPayPwd);
        confirmPwdEdit = (ClearEditText) findView(R.id.financialBjcgPayPwdAgain);

        // getArguments is assumed non-null, which holds when the fragment is built through
        // newInstance; a missing flag defaults to false and the success view stays hidden.
        if (getArguments().getBoolean(AFTER_AUTH_ARG, false)) {
            setVisiable(R.id.authenSuccess);
        }

        payPwdEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String text) {
                // Accepts 6 to 20 characters inclusive: a 5-character text gives false, 20 gives
                // true, 21 gives false.
                pwdValid = text.length() > 5 && text.length() < 21;
                updateSubmitState();
            }
        });

        confirmPwdEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String text) {
                confirmValid = text.length() > 5 && text.length() < 21;
                updateSubmitState();
            }
        });

        setClickListener(this, submitButton);
    }

    @Override
    protected void onClickSafe(View view) throws Throwable {
        // The length flags only gate the button; equality of the two entries is checked here, and
        // a mismatch shows a toast without sending any request.
        if (view.getId() == R.id.financialBjcgPaypwdBtn) {
            String pwd = payPwdEdit.getText().toString();
            if (!pwd.equals(confirmPwdEdit.getText().toString())) {
                ToastUtils2.show("\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                return;
            }

            // The dialog is captured as final so both callbacks can dismiss it; each of them does
            // so before showing a toast.
            final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
            loadingDialog.show();

            run(WalletApi.setPayPwd(pwd), new HttpCallback<EmptyResponse>() {

                @Override
                public void onSuccess(EmptyResponse res) {
                    loadingDialog.dismiss();
                    ToastUtils2.show("\u652f\u4ed8\u5bc6\u7801\u8bbe\u7f6e\u6210\u529f");
                    // Success closes the whole hosting activity, not just this fragment.
                    getActivity().finish();
                }

                @Override
                public void onFailure(ServerResultCode status, String message) {
                    loadingDialog.dismiss();
                    ToastUtils2.show(message);
                }
            });
        }
    }

    private void updateSubmitState() {
        if (pwdValid && confirmValid) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }
}
