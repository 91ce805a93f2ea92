/*
 * Changes the payment password when the old one is known. Each of the three inputs keeps a flag
 * saying whether its length is valid, and updateSubmitState enables the submit button only when
 * all three flags are true. On submit the new and repeated entries must match before
 * WalletApi.modifyPayPwd is called with the old and new passwords. On success a stored
 * fingerprint-pay value, if one exists, is replaced by the new password and the hosting activity
 * is finished. The forget link instead pushes FindPayPwdFragment to start the SMS recovery flow.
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
 * 修改支付密码
 */
public class ModifyPayPwdFragment extends AutoRefreshFragment {
    /**
     * Each flag follows only its own input and is read together with the others in
     * updateSubmitState; all start false, so the button starts disabled once the first change
     * arrives.
     */
    private boolean oldPwdValid = false;
    private boolean newPwdValid = false;
    private boolean confirmPwdValid = false;
    private ClearEditText oldPwdInput;
    private ClearEditText newPwdInput;
    private LoadingDialog2 progressDialog;
    private ClearEditText confirmPwdInput;

    public static ModifyPayPwdFragment newInstance() {
        return new ModifyPayPwdFragment();
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_modify_paypwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("", this);

        oldPwdInput = (ClearEditText) findView(R.id.financialBjcgModifyPayPwd);
        newPwdInput = (ClearEditText) findView(R.id.financialBjcgModifyPayPwdNew);
        confirmPwdInput = (ClearEditText) findView(R.id.financialBjcgModifyPayPwdNewAgain);
        oldPwdInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String text) {
                // A password is valid at 6 to 20 characters, e.g. 5 gives false, 6 and 20 give
                // true, 21 gives false.
                oldPwdValid = text.length() > 5 && text.length() < 21;
                updateSubmitState();
            }
        });
        newPwdInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String text) {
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
        setClickListener(this, new int[]{R.id.financialBjcgModifyPayPwdForget, R.id.financialBjcgModifyPayPwdBtn});

        progressDialog = new LoadingDialog2(getActivity());
    }

    /**
     * Runs after every text change in any of the three inputs, so the button always reflects the
     * current state of all of them.
     */
    private void updateSubmitState() {
        if (confirmPwdValid && newPwdValid && oldPwdValid) {
            findView(R.id.financialBjcgModifyPayPwdBtn).setEnabled(true);
        } else {
            findView(R.id.financialBjcgModifyPayPwdBtn).setEnabled(false);
        }
    }

    @Override
    protected void onClickSafe(View view) throws Throwable {
        int id = view.getId();
        // The forget link is pushed onto the back stack, so pressing back from the recovery flow
        // returns here.
        if (R.id.financialBjcgModifyPayPwdForget == id) {
            //忘记密码
            replaceFragmentNeedToStack(FindPayPwdFragment.newInstance());
        } else if (R.id.financialBjcgModifyPayPwdBtn == id) {
            //提交修改密码
            submitChange();
        }
    }

    private void submitChange() {
        // Final so the callback can use it; the value stored after success is the one taken at
        // submit time, even if the input changes while the request is running.
        final String newPwd = newPwdInput.getText().toString();
        // Lengths are already checked through the button state, so only the match between the two
        // new entries is checked here.
        if (!ValueUtils.equalsSafe(newPwd, confirmPwdInput.getText().toString())) {
            ToastUtils2.show("两次密码输入不一致");
        } else {
            progressDialog.show();
            run(WalletApi.modifyPayPwd(oldPwdInput.getText().toString(), newPwd), new HttpCallback<EmptyResponse>() {
                @Override
                public void onSuccess(EmptyResponse response) {
                    progressDialog.dismiss();
                    // Replaced only when a value is already stored, so none is created here, and
                    // an existing one does not keep the old password.
                    if (!TextUtils.isEmpty(UserPrefs.getFingerprintPayBjcg())) {
                        UserPrefs.setFingerprintPayBjcg(newPwd);
                    }
                    ToastUtils2.show("支付密码修改成功");
                    // Finishing the activity closes the whole screen, not just this fragment.
                    getActivity().finish();
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String message) {
                    // On failure the user stays on this screen with the inputs unchanged so they
                    // can try again.
                    progressDialog.dismiss();
                    ToastUtils2.show(message);
                }
            });
        }
    }
}
