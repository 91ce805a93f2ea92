/*
 * Lets a user change either the login password or the payment password, chosen by a boolean
 * argument. Each of the three text fields sets a validity flag on every edit, and the submit
 * button is enabled only while all three flags are clear. Submitting checks the network, rejects a
 * new password equal to the old one or differing from the confirmation, then branches. Payment
 * mode encrypts both passwords locally with CryptoUtils and posts them with the stored account
 * name. Login mode downloads a public key file, encrypts both passwords with it as Base64 and
 * posts those, then sends the user back to the login screen on success.
 */
package com.obveren.account.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obveren.account.LoginActivity;
import com.obveren.account.R;
import com.obveren.account.config.ServerUrls;
import com.obveren.account.http.retrofit.AccountApi2;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialogs;
import com.obveren.base.session.LoginState;
import com.obveren.base.utils.CryptoUtils;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.FileUtils;
import com.obveren.core.util.Logger;
import com.obveren.core.util.NetworkUtils2;
import com.obveren.core.util.ToastUtils2;

import java.io.File;

/**
 * 修改密码
 */

public class ChangePasswordFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Argument key: true selects login-password mode and false selects payment-password mode;
     * initViews reads it back.
     */
    public static final String LOGIN_OR_PAY_PWD_KEY = "loginOrPayPwd";
    /**
     * Argument key: when true, leaving through back also marks the session as logged out.
     */
    public static final String FROM_LOGIN_KEY = "fromLogin";

    private ClearEditText oldPwdEdit;
    private ClearEditText newPwdEdit;
    private ClearEditText confirmPwdEdit;
    private Button submitButton;

    /**
     * Base64 results of public-key encryption in login mode; both must be non-null before the
     * request is sent.
     */
    private String encryptedOldPwd;
    private String encryptedNewPwd;
    /**
     * Hold the raw field text, and in payment mode are overwritten in place by CryptoUtils.encrypt
     * output before the request.
     */
    private String oldPwd;
    private String newPwd;
    private Dialog loadingDialog;

    /**
     * The flags start true so the submit button stays disabled until each field has been edited
     * into range.
     */
    private boolean oldPwdInvalid = true;
    private boolean newPwdInvalid = true;
    private boolean confirmPwdInvalid = true;

    /**
     * These defaults are replaced from the arguments in initViews.
     */
    private boolean loginOrPayMode = true;
    private boolean fromLogin = false;

    /**
     * mode为false，表示更改支付密码
     */
    public static ChangePasswordFragment newInstance(boolean mode) {
        // Only the mode is stored, so FROM_LOGIN_KEY later reads back as false.
        Bundle extras = new Bundle();
        extras.putBoolean(LOGIN_OR_PAY_PWD_KEY, mode);
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * @param mode      为false，表示更改支付密码
     * @param fromLogin true表示从登录流程来的
     */
    public static ChangePasswordFragment newInstance(boolean mode, boolean fromLogin) {
        Bundle extras = new Bundle();
        extras.putBoolean(LOGIN_OR_PAY_PWD_KEY, mode);
        extras.putBoolean(FROM_LOGIN_KEY, fromLogin);
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The view is inflated and wired once, then reused if the fragment's view is created
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_set_change_paypwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View v) {
        Bundle extras = getArguments();
        // getBoolean returns false for a missing key, so arguments without a mode open in payment
        // mode; arguments must be set, as both factories do.
        loginOrPayMode = extras.getBoolean(LOGIN_OR_PAY_PWD_KEY);
        fromLogin = extras.getBoolean(FROM_LOGIN_KEY);
        if (loginOrPayMode) {
            setText(R.id.toolbar_title, "修改登录密码");
        } else {
            setText(R.id.toolbar_title, "修改支付密码");
        }
        oldPwdEdit = (ClearEditText) findView(R.id.set_beforepwd);
        newPwdEdit = (ClearEditText) findView(R.id.set_newpwd);
        confirmPwdEdit = (ClearEditText) findView(R.id.set_againpwd);
        submitButton = (Button) findView(R.id.set_submit_btn);
        oldPwdEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                // Login mode accepts 6 to 20 characters: length 5 stays invalid, 6 and 20 pass,
                // and 21 fails. Payment mode accepts any non-empty text.
                if (loginOrPayMode) {
                    if (s.length() > 5 && s.length() < 21) {
                        oldPwdInvalid = false;
                    } else {
                        oldPwdInvalid = true;
                    }
                } else {
                    if (s.length() > 0) {
                        oldPwdInvalid = false;
                    } else {
                        oldPwdInvalid = true;
                    }
                }
                updateSubmitEnabled();
            }
        });
        // Same length rule as the old-password field, applied to the new password.
        newPwdEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                if (loginOrPayMode) {
                    if (s.length() > 5 && s.length() < 21) {
                        newPwdInvalid = false;
                    } else {
                        newPwdInvalid = true;
                    }
                } else {
                    if (s.length() > 0) {
                        newPwdInvalid = false;
                    } else {
                        newPwdInvalid = true;
                    }
                }
                updateSubmitEnabled();
            }
        });
        // Same rule again for the confirmation; whether it matches the new password is only
        // checked on submit.
        confirmPwdEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                if (loginOrPayMode) {
                    if (s.length() > 5 && s.length() < 21) {
                        confirmPwdInvalid = false;
                    } else {
                        confirmPwdInvalid = true;
                    }
                } else {
                    if (s.length() > 0) {
                        confirmPwdInvalid = false;
                    } else {
                        confirmPwdInvalid = true;
                    }
                }
                updateSubmitEnabled();
            }
        });
        setClickListener(this, submitButton);
        setClickListener(this, R.id.set_forgetepwd, R.id.toolbar_back_btn);

        // Created once and shared by every request path; it cannot be cancelled, so it stays up
        // until a callback dismisses it or the activity finishes.
        loadingDialog = LoadingDialogs.createLoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
    }

    /**
     * 更新提交按钮状态
     */
    private void updateSubmitEnabled() {
        // Enabled only when all three fields passed their length rule.
        if (!oldPwdInvalid && !newPwdInvalid && !confirmPwdInvalid) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_back_btn) {
            onBackpressed();
        } else if (id == R.id.set_forgetepwd) {
            if (loginOrPayMode) {
                // Login mode pushes the SMS reset screen with its mode flag, and payment mode
                // pushes the payment-password recovery screen; both go on the back stack.
                replaceFragmentNeedToStack(ResetPwdBySmsFragment.newInstance(false, loginOrPayMode));
            } else {
                replaceFragmentNeedToStack(ForgetPayPwdFragment.newInstance());
            }
        } else if (id == R.id.set_submit_btn) {
            submitChange();
        }
    }

    /**
     * 修改登录密码或支付密码
     */
    private void submitChange() {
        // A network type of -1 is treated as no connection, and nothing else is done.
        if (NetworkUtils2.getNetworkType(getActivity()) == -1) {
            ToastUtils2.show("请检查网络连接");
        } else {
            newPwd = newPwdEdit.getText().toString();
            oldPwd = oldPwdEdit.getText().toString();

            // Compared as raw text before any encryption, so typing the same value in both fields
            // stops here with a toast.
            if (newPwd.equals(oldPwd)) {
                ToastUtils2.show("新密码与原密码相同");
            } else {
                String confirmPwd = confirmPwdEdit.getText().toString();
                if (!newPwd.equals(confirmPwd)) {
                    ToastUtils2.show("两次密码输入不一致!");
                } else {
                    // Only payment mode encrypts locally; login mode keeps the plain text for the
                    // public-key step.
                    if (!loginOrPayMode) {
                        try {
                            oldPwd = CryptoUtils.encrypt(oldPwd);
                            newPwd = CryptoUtils.encrypt(newPwd);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                    // Shown before the branch, so every failure path below must dismiss it.
                    loadingDialog.show();
                    if (loginOrPayMode) {
                        loadPublicKey();
                    } else {
                        // Spaces are removed from the stored account name, so "138 0000 0000" is
                        // sent as "13800000000".
                        submitPayPwdChange(loadingDialog, UserPrefs.getLoginAcctName().replace(" ", ""), oldPwd, newPwd);
                    }
                }
            }
        }
    }

    /**
     * 加载加密公钥
     */
    private void loadPublicKey() {
        // The timestamp in the name gives each download its own cache file.
        final File file = FileUtils.getCacheFile("Pub_Key" + System.currentTimeMillis() + ".der");
        FileUtils.download(ServerUrls.ENCRYPT_KEY_URL, file, new FileUtils.DownloadCallback() {
            @Override
            public void onSuccess() {
                // Encryption starts only after the key file has been downloaded.
                encryptPasswords(file);
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                ToastUtils2.show("修改失败，请稍后重试");
            }
        });
    }

    /**
     * 加密提交的密码
     */
    private void encryptPasswords(final File pubFile) {
        try {
            // Each password is UTF-8 encoded, encrypted with the key at the downloaded file's
            // path, then Base64 encoded.
            encryptedOldPwd = CryptoUtils.toBase64(CryptoUtils.encryptWithKey(oldPwd.getBytes("UTF-8"), pubFile.getPath()));
            encryptedNewPwd = CryptoUtils.toBase64(CryptoUtils.encryptWithKey(newPwd.getBytes("UTF-8"), pubFile.getPath()));
            // A null result from either encryption ends the flow with the dialog closed and a
            // generic toast.
            if (encryptedOldPwd != null && encryptedNewPwd != null) {
                submitEncryptedLoginPwdChange(loadingDialog);
            } else {
                //加密出错
                loadingDialog.dismiss();
                ToastUtils2.show("修改失败，请稍后重试");
            }
        } catch (Exception e) {
            // Exceptions from encoding or encryption are reported and end the same way as a null
            // result.
            ErrorReporter.report(e);
            loadingDialog.dismiss();
            ToastUtils2.show("修改失败，请稍后重试");
        }
    }

    /**
     * 提交修改登录密码
     */
    private void submitLoginPwdChange(final Dialog mDialog, String oldPwd, String newPwd) {
        run(AccountApi2.modifyLoginPw(oldPwd, newPwd), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse value) {
                ToastUtils2.show("登录密码修改成功,请重新登录");
                LoginState.update(false);
                startActivity(LoginActivity.createIntent(getActivity()));
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode code, String e) {
                mDialog.dismiss();
                ToastUtils2.show(e);
            }
        });
    }

    /**
     * 提交修改加密的登录密码
     */
    private void submitEncryptedLoginPwdChange(final Dialog mDialog) {
        // On success the user is marked logged out and sent to the login screen to sign in again,
        // and this activity is finished. On failure, the dialog closes and the server message is
        // shown.
        run(AccountApi2.modifyLoginPwEncrypted(encryptedOldPwd, encryptedNewPwd), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse value) {
                ToastUtils2.show("登录密码修改成功,请重新登录");
                LoginState.update(false);
                startActivity(LoginActivity.createIntent(getActivity()));
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode code, String e) {
                mDialog.dismiss();
                ToastUtils2.show(e);
            }
        });
    }

    /**
     * 提交修改支付密码
     */
    private void submitPayPwdChange(final Dialog mDialog, String phone, String oldPwd, String newPwd) {
        run(AccountApi2.modifyPayPw(phone, oldPwd, newPwd), new HttpCallback<String>() {
            @Override
            public void onSuccess(String value) {
                mDialog.dismiss();
                // A stored fingerprint-payment value is replaced only when one already exists,
                // using the plain field text, because newPwd holds the encrypted form at this
                // point.
                if (!TextUtils.isEmpty(UserPrefs.getFingerprintPayLianlian())) {
                    UserPrefs.setFingerprintPayLianlian(newPwdEdit.getText().toString());
                }
                ToastUtils2.show("支付密码修改成功!");
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode code, String e) {
                mDialog.dismiss();
                ToastUtils2.show(e);
            }
        });
    }

    @Override
    public boolean onBackpressed() {
        // When coming from the login flow, backing out marks the session logged out before the
        // activity closes; the method returns true in every case.
        if (fromLogin) {
            LoginState.update(false);
        }
        getActivity().finish();
        return true;
    }

}
