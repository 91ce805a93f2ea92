/*
 * Lets the user set a login password, with a show/hide toggle, and sends it through modifyLoginPw.
 * fromSettingPage, read from the arguments, switches between two modes. From settings, submit is
 * labelled for saving and stays disabled until the text is 6 to 20 characters. Otherwise submit
 * stays enabled, and its label switches between finishing and skipping as the field fills or
 * empties. Submitting an empty field just finishes the activity, a length outside 6 to 20 shows a
 * rule toast, and anything else sends the request; success opens the login screen.
 */
package com.obveren.account.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.account.LoginActivity;
import com.obveren.account.R;
import com.obveren.account.http.retrofit.AccountApi2;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.KeyboardUtils;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;

public class SetLoginPwdFragment extends BaseFragment2 {


    private static final String ARG_FROM_SETTING_PAGE = "fromSettingPage";
    private ClearEditText pwdInput;

    /**
     * Records which transformation the field is using; onClickSafe toggles it.
     */
    private boolean passwordVisible = false;
    private boolean fromSettingPage = false;

    /**
     * Sets no arguments, so getBoolean in initViews falls back to false and the screen uses the
     * non-settings mode.
     */
    public static SetLoginPwdFragment newInstance() {
        Bundle args = new Bundle();
        SetLoginPwdFragment fragment = new SetLoginPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SetLoginPwdFragment newInstance(boolean fromSettingPage) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_SETTING_PAGE, fromSettingPage);
        SetLoginPwdFragment fragment = new SetLoginPwdFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_set_login_pwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("设置登录密码", this);
        // The default of false covers the no-argument newInstance.
        fromSettingPage = getArguments().getBoolean(ARG_FROM_SETTING_PAGE, false);
        pwdInput = (ClearEditText) findView(R.id.accountSetLoginPw);
        pwdInput.setClearIcon(true);
        pwdInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                if (fromSettingPage) {
                    // Accepts 6 to 20 characters inclusive: "abc12" (5) keeps submit disabled,
                    // "abc123" (6) enables it.
                    if (s.length() > 5 && s.length() < 21) {
                        findView(R.id.accountSetLoginSubmit).setEnabled(true);
                    } else {
                        findView(R.id.accountSetLoginSubmit).setEnabled(false);
                    }
                } else {
                    // In this mode submit is never disabled here; only its label changes, so an
                    // empty field reads as skipping.
                    if (s.length() > 0) {
                        ((TextView) findView(R.id.accountSetLoginSubmit)).setText("完成");
                    } else {
                        ((TextView) findView(R.id.accountSetLoginSubmit)).setText("先不设置");
                    }
                }
            }
        });
        // Sets the state before any typing: disabled from settings, enabled otherwise.
        findView(R.id.accountSetLoginSubmit).setEnabled(!fromSettingPage);

        if (fromSettingPage) {
            pwdInput.setHint("请设置登录密码");
            ((TextView) findView(R.id.accountSetLoginSubmit)).setText("保存");
            setGone(R.id.accountSetLoginDes);
        }
        setClickListener(this, R.id.accountSetLoginSubmit, R.id.accountSetLoginEye);
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {

        if (R.id.accountSetLoginEye == v.getId()) {
            // Changing the transformation method moves the cursor, so it is put back at the end
            // afterwards.
            if (passwordVisible) {
                passwordVisible = false;
                ((ImageView) findView(R.id.accountSetLoginEye)).setImageResource(R.drawable.common_trc_hidden);
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordVisible = true;
                ((ImageView) findView(R.id.accountSetLoginEye)).setImageResource(R.drawable.common_trc_show);
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            KeyboardUtils.moveCursorToEnd(pwdInput);
        } else if (R.id.accountSetLoginSubmit == v.getId()) {
            // An empty field is treated as skipping, so the activity closes without a request.
            if (TextUtils.isEmpty(pwdInput.getText())) {
                getActivity().finish();
                return;
            }
            // Checked again here because in the non-settings mode the button is enabled whatever
            // the length.
            if (pwdInput.getText().toString().length() < 6 || pwdInput.getText().toString().length() > 20) {
                ToastUtils2.showToast("密码由6-20位字母、数字与符号中的两种组成");
                return;
            }
            showLoadingDialog();
            // Passes null as the first argument and the field text as the second.
            run(AccountApi2.modifyLoginPw(null, pwdInput.getText().toString()), new HttpCallback<EmptyResponse>() {
                @Override
                public void onSuccess(EmptyResponse results) {
                    dismissLoadingDialog();
                    ToastUtils2.showToast("登录密码设置成功,请登录");
                    // On success the login screen opens and this activity finishes.
                    LoginActivity.start(getActivity());
                    getActivity().finish();
                }

                @Override
                public void onFailure(ServerResultCode error, String msg) {
                    dismissLoadingDialog();
                    ToastUtils2.showToast(msg);
                }
            });

        }

    }
}
