/*
 * Second step of payment password recovery. It receives the SMS code verified by
 * FindPayPwdFragment through its arguments and asks for a new password twice. Both inputs must be
 * 6 to 20 characters long before the submit button is enabled, and they must match before
 * WalletApi.findPayPwd is called with the code and the new password. On success a stored
 * fingerprint-pay value, if one exists, is replaced by the new password, and the hosting activity
 * is finished, which ends the whole recovery flow.
 */
package com.obveren.finance.fragment.cunguan.beijing.authen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ValueUtils;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.WalletApi;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.widget.LoadingDialog2;

/**
 * 输入新密码
 */
public class ResetPayPwdFragment extends AutoRefreshFragment {

    /**
     * Length flags for the two inputs; updateSubmitState needs both to be true.
     */
    private boolean newPwdValid = false;
    private boolean confirmPwdValid = false;
    /**
     * Key for the verified SMS code in the arguments bundle; newInstance and onClickSafe must use
     * the same string.
     */
    private static final String KEY_CODE = "code";
    private ClearEditText newPwdInput;
    private LoadingDialog2 progressDialog;
    private ClearEditText confirmPwdInput;

    /**
     * Called by FindPayPwdFragment with the code that passed verification; the code is sent to the
     * server again without change.
     */
    public static ResetPayPwdFragment newInstance(String code) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CODE, code);
        ResetPayPwdFragment fragment = new ResetPayPwdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_find_paypwd_next, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("", this);

        // These ids have the same names as in ModifyPayPwdFragment, but findView looks them up in
        // this fragment's own layout.
        newPwdInput = (ClearEditText) findView(R.id.financialBjcgModifyPayPwd);
        confirmPwdInput = (ClearEditText) findView(R.id.financialBjcgModifyPayPwdAgain);
        newPwdInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String text) {
                // Valid at 6 to 20 characters, e.g. 5 gives false, 6 and 20 give true, 21 gives
                // false; the same rule applies to the repeated entry.
                newPwdValid = text.length() > 5 && text.length() < 21;
                updateSubmitState();
            }
        });
        confirmPwdInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String text) {
                confirmPwdValid = text.length() > 5 && text.length() < 21;
                updateSubmitState();
            }
        });
        setClickListener(this, new int[]{R.id.financialBjcgModifyPayPwdBtn});

        progressDialog = new LoadingDialog2(getActivity());
    }

    /**
     * Runs after each change in either input, so the button follows the current state of both.
     */
    private void updateSubmitState() {
        if (newPwdValid && confirmPwdValid) {
            findView(R.id.financialBjcgModifyPayPwdBtn).setEnabled(true);
        } else {
            findView(R.id.financialBjcgModifyPayPwdBtn).setEnabled(false);
        }
    }

    @Override
    protected void onClickSafe(View view) throws Throwable {
        int id = view.getId();
        if (R.id.financialBjcgModifyPayPwdBtn == id) {
            // Lengths are already checked through the button state; only the match between the two
            // entries is checked here.
            if (!ValueUtils.equalsSafe(newPwdInput.getText().toString(), confirmPwdInput.getText().toString())) {
                ToastUtils2.show("两次输入密码不一致");
            } else {
                progressDialog.show();
                // getArguments is set by newInstance, so the fragment must be created through it
                // for the code to be present.
                run(WalletApi.findPayPwd(getArguments().getString(KEY_CODE), newPwdInput.getText().toString()),
                        new HttpCallback<EmptyResponse>() {
                            @Override
                            public void onSuccess(EmptyResponse response) {
                                progressDialog.dismiss();
                                // Replaced only when a value is already stored; the new password
                                // is read from the input when the callback runs.
                                if (!TextUtils.isEmpty(UserPrefs.getFingerprintPayBjcg())) {
                                    UserPrefs.setFingerprintPayBjcg(newPwdInput.getText().toString());
                                }
                                ToastUtils2.show("支付密码修改成功");
                                // Finishing the activity closes this fragment and the
                                // FindPayPwdFragment below it together, so back does not return to
                                // the code step.
                                getActivity().finish();
                            }

                            @Override
                            public void onFailure(ServerResultCode resultCode, String message) {
                                // On failure the user stays here with both inputs unchanged and
                                // can submit again with the same code.
                                progressDialog.dismiss();
                                ToastUtils2.show(message);
                            }
                        });
            }
        }
    }
}
