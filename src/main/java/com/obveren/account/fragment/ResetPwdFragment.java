/*
 * Takes the SMS code and a new password entered twice, then submits a reset of either the login or
 * the pay password, chosen by the loginOrPayPwd argument. Text listeners keep smsFilled, pwdValid
 * and confirmValid current, and updateSubmitEnabled enables submit only when all three are true. A
 * login password must be 6 to 20 characters; a pay password only has to be non-empty. submit
 * checks that the two entries match, then takes one of two paths. For a pay password it encrypts
 * with CryptoUtils.encrypt and calls findPayPwByMsg. For a login password it downloads a public
 * key file, encrypts with it in encryptPassword, and sends the result through resetPwdEncrypted.
 * The shared loadingDialog is shown in submit and dismissed at each end of these chains.
 */
package com.obveren.account.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.account.LoginActivity;
import com.obveren.account.R;
import com.obveren.account.config.ServerUrls;
import com.obveren.account.http.retrofit.AccountApi2;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.dialog.LoadingDialogs;
import com.obveren.base.session.LoginState;
import com.obveren.base.utils.SmsConstants;
import com.obveren.base.utils.CryptoUtils;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.FileUtils;
import com.obveren.core.util.ToastUtils2;

import java.io.File;

/**
 * 重置登录或支付密码
 */
public class ResetPwdFragment extends BaseFragment2 {

    public static final String
            ARG_MUST_RESET_LOGIN_PWD = "mustResetLoginPwd";
    public static final String
            ARG_LOGIN_OR_PAY_PWD  = "loginOrPayPwd";
    /**
     * Private key: only newInstance writes it and only submit reads it.
     */
    private static final String
            ARG_ACCOUNT_NUM = "accountNum";

    private ClearEditText smsCodeInput, pwdInput, confirmPwdInput;
    private Button submitButton;

    /**
     * When loginOrPayPwd is true the screen handles the login password. The flag selects both the
     * length rule in the listeners and the request path in submit.
     */
    private boolean loginOrPayPwd = false, smsFilled = false, pwdValid = false, confirmValid = false;

    /**
     * Set in submit and read later by the asynchronous download and request callbacks. They carry
     * one submission's values from step to step.
     */
    private String accountNum, smsCode, password, encryptedPwd;
    /**
     * Created once in initViews and reused for every submission.
     */
    private Dialog loadingDialog;

    public static ResetPwdFragment newInstance(String accountNum, boolean mustReLogin, boolean loginOrPayPwd) {
        Bundle args = new Bundle();
        args.putString(ARG_ACCOUNT_NUM, accountNum);
        args.putBoolean(ARG_MUST_RESET_LOGIN_PWD, mustReLogin);
        args.putBoolean(ARG_LOGIN_OR_PAY_PWD, loginOrPayPwd);
        ResetPwdFragment fragment = new ResetPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_reset_pwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        loginOrPayPwd = bundle.getBoolean(ARG_LOGIN_OR_PAY_PWD);
        // A forced reset and a normal login reset register the same event name; only a pay reset
        // registers a different one.
        if (bundle.getBoolean(ARG_MUST_RESET_LOGIN_PWD)) {
            EventRegistry.register("重置登录密码", this);
        } else if (loginOrPayPwd) {
            EventRegistry.register("重置登录密码", this);
        } else {
            EventRegistry.register("找回支付密码", this);
        }

        smsCodeInput = (ClearEditText) view.findViewById(R.id.editSmsCode);
        pwdInput = (ClearEditText) view.findViewById(R.id.editPwd);
        confirmPwdInput = (ClearEditText) view.findViewById(R.id.confirmPwd);

        submitButton = (Button) view.findViewById(R.id.submit);

        submitButton.setOnClickListener(this);
        // The phone entry is wired here and handled in onClickSafe.
        view.findViewById(R.id.tel).setOnClickListener(this);

        smsCodeInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String str) {
                if (str.length() > 0) {
                    smsFilled = true;
                } else {
                    smsFilled = false;
                }
                updateSubmitEnabled();
            }
        });
        pwdInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                if (loginOrPayPwd) {
                    // Length 6 to 20 inclusive: 5 fails, 6 and 20 pass, 21 fails.
                    if (s.length() > 5 && s.length() < 21) {
                        pwdValid = true;
                    } else {
                        pwdValid = false;
                    }
                } else {
                    // A pay password only needs to be non-empty here.
                    if (s.length() > 0) {
                        pwdValid = true;
                    } else {
                        pwdValid = false;
                    }
                }
                updateSubmitEnabled();
            }
        });
        confirmPwdInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String str) {
                if (loginOrPayPwd) {
                    // Same rule as pwdInput, so both fields can be valid and still differ; submit
                    // checks that they are equal.
                    if (str.length() > 5 && str.length() < 21) {
                        confirmValid = true;
                    } else {
                        confirmValid = false;
                    }
                } else {
                    if (str.length() > 0) {
                        confirmValid = true;
                    } else {
                        confirmValid = false;
                    }
                }
                updateSubmitEnabled();
            }
        });

        // Created ahead of time so that submit only has to show it. It is not cancelable, so only
        // code can close it.
        loadingDialog = LoadingDialogs.createLoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
    }

    private void updateSubmitEnabled() {
        if (smsFilled && pwdValid && confirmValid) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        if (id == R.id.tel) {
            // Shows a confirmation. On confirm, ACTION_DIAL opens the dialer with the number
            // filled in; it does not place the call by itself.
            AlertHelper.showConfirm(getActivity(), "0000-00000", "拨打",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(
                                    Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + "000000000")));
                        }
                    });
        } else if (id == R.id.submit) {
            submit();
        }
    }

    private void submit() {
        password = pwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString();
        // A mismatch stops before the dialog or any request, and both fields keep what was typed.
        if (!password.equals(confirmPwd)) {
            ToastUtils2.showToast("两次密码输入不一致，请重新输入");
            return;
        }
        // The number comes from the arguments set by the previous screen, not from a field on this
        // one.
        accountNum = getArguments().getString(ARG_ACCOUNT_NUM);
        smsCode = smsCodeInput.getText().toString();

        // From here every path has to dismiss the dialog, because the user cannot cancel it.
        loadingDialog.show();
        // A login password goes through the downloaded key; a pay password is encrypted with
        // CryptoUtils.encrypt and sent to findPayPwByMsg.
        if (loginOrPayPwd) {
            downloadPublicKey();
        } else {
            // Overwrites the field with the encrypted value. The next submit reads the input
            // again, so the text is never encrypted twice.
            password = CryptoUtils.encrypt(password);
            run(AccountApi2.findPayPwByMsg(accountNum, SmsConstants.messageType, smsCode, password), new HttpCallback<String>() {
                @Override
                public void onSuccess(String results) {
                    loadingDialog.dismiss();
                    ToastUtils2.showToast("支付密码设置成功!");
                    // Closes the whole host activity, not just this fragment.
                    getActivity().finish();
                }

                @Override
                public void onFailure(ServerResultCode error, String msg) {
                    loadingDialog.dismiss();
                    ToastUtils2.showToast(msg);
                }
            });
        }
    }

    // Encrypts with a freshly downloaded public key, aborts the reset on download failure
    private void downloadPublicKey() {
        // The timestamp in the name gives each attempt its own cache file.
        final File file = FileUtils.getCacheFile("Pub_Key" + System.currentTimeMillis() + ".der");
        FileUtils.download(ServerUrls.ENCRYPT_KEY_URL, file, new FileUtils.DownloadCallback() {
            @Override
            public void onSuccess() {
                // Encryption starts only from this callback, once the download has finished.
                encryptPassword(file);
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                ToastUtils2.showToast("重置失败，请稍后重试");
            }
        });
    }

    private void encryptPassword(File file) {
        try {
            // The password is encoded as UTF-8 and encrypted with the key file at file's path. The
            // array named key holds the resulting bytes, which are Base64-encoded into
            // encryptedPwd.
            byte[] key = CryptoUtils.encryptWithKey(password.getBytes("UTF-8"), file.getPath());
            encryptedPwd = CryptoUtils.toBase64(key);
            // A null Base64 result ends the attempt with a toast and no request is sent.
            if (encryptedPwd != null)
                resetPwdEncrypted();
            else {
                loadingDialog.dismiss();
                ToastUtils2.showToast("重置失败，请稍后重试");
            }
        } catch (Exception e) {
            // An exception is reported and the dialog dismissed, with no toast.
            ErrorReporter.report(e);
            loadingDialog.dismiss();
        }
    }

    private void resetPwdPlain() {
        run(AccountApi2.resetLoginPw(accountNum, password, smsCode), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse results) {
                loadingDialog.dismiss();
                ToastUtils2.showToast("登录密码重置成功，请重新登录");
                LoginState.setLoggedIn(false);
                startActivity(LoginActivity.createIntent(getActivity()));
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode error, String msg) {
                loadingDialog.dismiss();
                ToastUtils2.showToast(msg);
            }
        });
    }

    /**
     * Sends encryptedPwd instead of the typed password, together with the number and SMS code
     * saved by submit.
     */
    private void resetPwdEncrypted() {
        run(AccountApi2.resetLoginPwEncrypted(accountNum, encryptedPwd, smsCode), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse results) {
                loadingDialog.dismiss();
                ToastUtils2.showToast("登录密码重置成功，请重新登录");
                // Marks the session as logged out, then opens the login screen and finishes this
                // activity.
                LoginState.setLoggedIn(false);
                startActivity(LoginActivity.createIntent(getActivity()));
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode error, String msg) {
                loadingDialog.dismiss();
                ToastUtils2.showToast(msg);
            }
        });
    }
}
