/*
 * Runs the password login page inside LoginFragment's pager. The submit button is enabled only
 * while the phone field holds 11 digits and the password is 6 to 20 characters long. Submitting
 * downloads the server's public key to a cache file, encrypts the password with it, and posts the
 * Base64 result with the phone to the login API. After a successful login, a password-validity
 * check decides by its code whether to finish logged in, offer a password change, or log out. The
 * phone field is filled from the EVENT_ACCOUNT_SELECTED broadcasts sent by the profile wheel.
 */
package com.obveren.account.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.obveren.account.R;
import com.obveren.account.config.ServerUrls;
import com.obveren.account.http.model.PwValidityModel;
import com.obveren.account.http.model.UserProfileModel;
import com.obveren.account.http.model.UserSummaryModel;
import com.obveren.account.http.retrofit.AccountApi2;
import com.obveren.account.login.LoginEventCodes;
import com.obveren.account.login.LoginHelper;
import com.obveren.base.session.LoginState;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialogs;
import com.obveren.base.utils.CryptoUtils;
import com.obveren.base.utils.KeyboardUtils;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.FileUtils;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.brateria.android.common.widget.dialog.AlertHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class LoginPwFragment extends BaseFragment2{
    private ClearEditText pwInput;
    private ClearEditText phoneInput;
    private ImageView eyeToggle;
    private View submitButton;

    private Dialog loadingDialog;

    /**
     * Tracks whether the password is shown as plain text. The eye icon toggles it.
     */
    private boolean pwVisible = false;

    private ArrayList<UserProfileModel> profiles;

    /**
     * phoneValid and pwValid are refreshed on every text change. updateSubmitState enables submit
     * only when both are true.
     */
    private boolean phoneValid = false;

    private boolean pwValid = false;

    /**
     * Set while the must-reset dialog is open. Only its two buttons clear it, and while it is set
     * onLoginError ignores further errors.
     */
    private boolean resetDialogShown = false;

    public static LoginPwFragment newInstance() {
        return new LoginPwFragment();
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflated and initialised once per instance. Later calls reuse the same root view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_login_pw, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        // Registered from create until destroy, so onAccountSelected receives the parent's
        // selection broadcasts during that time.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void initViews(View rootView) {
        phoneInput = (ClearEditText) findView(R.id.accountLoginPwPhone);
        pwInput = (ClearEditText) findView(R.id.accountLoginPwPw);
        eyeToggle = (ImageView) findView(R.id.accountLoginPwEye);
        submitButton = findView(R.id.accountLoginPwSubmit);

        setClickListener(this, eyeToggle, submitButton, phoneInput, pwInput);
        setClickListener(this, R.id.accountLoginPwRegist, R.id.accountLoginPwForget);

        pwInput.setClearIcon(true);

        phoneInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String text) {
                // Spaces inserted by formatSpacingInput are stripped before counting, so a spaced
                // entry such as "123 4567 8901" counts as 11 digits and is valid.
                if (text.replace(" ", "").length() == 11) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                KeyboardUtils.formatSpacingInput(phoneInput);
                updateSubmitState();
            }
        });

        pwInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String text) {
                // Accepts lengths 6 through 20. Five characters fails, six passes, twenty passes
                // and twenty-one fails.
                if (text.length() > 5 && text.length() < 21) {
                    pwValid = true;
                } else {
                    pwValid = false;
                }
                updateSubmitState();
            }
        });


        loadingDialog = LoadingDialogs.createLoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
    }

    private void updateSubmitState() {
        if (phoneValid && pwValid) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClickSafe(View v) {
        // Every click here first tells LoginFragment to leave edit mode on its profile wheel.
        EventBus.getInstance().post(LoginEventCodes.EVENT_EXIT_EDIT_MODE);
        int id = v.getId();
        if (id == R.id.accountLoginPwSubmit) {
            submitLogin();
        } else if (id == R.id.accountLoginPwEye) {
            // Switches between masked and plain display and swaps the eye icon. The caret is then
            // moved to the end of the text.
            if (pwVisible) {
                pwVisible = false;
                eyeToggle.setImageResource(R.drawable.common_trc_hidden);
                pwInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                pwVisible = true;
                eyeToggle.setImageResource(R.drawable.common_trc_show);
                pwInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            KeyboardUtils.moveCursorToEnd((EditText) pwInput);
        } else if (id == R.id.accountLoginPwRegist) {
            FragmentHostActivity.startFragment(getActivity(), PhoneRegistFragment.newInstance());
        } else if (id == R.id.accountLoginPwForget) {
            startActivity(AccountFindOrModifyPwdActivity.createIntent(getActivity(), false, true, true));
        }
    }

    private void submitLogin() {
        // The dialog stays up across the download, the encryption and both server calls. Every end
        // path dismisses it, including the exception path, which goes through onFailure.
        loadingDialog.show();
        // Each attempt gets its own key file, named Pub_Key followed by the current milliseconds
        // and .der.
        final String fileName = "Pub_Key" + System.currentTimeMillis() + ".der";

        final File file = FileUtils.getCacheFile(fileName);

        // Download the public key, then encrypt the password with it; abort the login on failure
        FileUtils.download(ServerUrls.ACCOUNT_BASE_URL + "user/encrypt/dl/der",
                file, new FileUtils.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // The password is encoded as UTF-8, encrypted with the key read from
                            // the downloaded file, and Base64-encoded. A null result or any
                            // exception takes the same path as a failed download, and the
                            // exception is also logged.
                            String base = CryptoUtils.toBase64(CryptoUtils.encryptWithKey(pwInput.getText().toString().getBytes("UTF-8"), file.getPath()));
                            if (base == null) {
                                onFailure();
                            } else {
                                loginWithEncryptedPassword(base);
                            }
                        } catch (Exception e) {
                            onFailure();
                            Logger.error(e);
                        }
                    }

                    @Override
                    public void onFailure() {
                        loadingDialog.dismiss();
                        ToastUtils2.show("登录失败，请重试");
                    }
                });
    }

    private void loginWithPassword() {
        run(AccountApi2.login(phoneInput.getText().toString().replace(" ", ""),
                pwInput.getText().toString()), new HttpCallback<UserSummaryModel>() {
            @Override
            public void onSuccess(UserSummaryModel data) {
                checkLoginStatus(data.phone);
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                onLoginError(code, msg);
            }
        });
    }

    /**
     * Sends the phone with spaces removed and the encrypted password. On success it moves on to
     * the validity check for the phone the server returns; on failure it goes to onLoginError.
     */
    private void loginWithEncryptedPassword(String base) {
        run(AccountApi2.loginEncrypted(phoneInput.getText().toString().replace(" ", ""), base),
                new HttpCallback<UserSummaryModel>() {
            @Override
            public void onSuccess(UserSummaryModel data) {
                checkLoginStatus(data.phone);
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                onLoginError(code, msg);
            }
        });
    }

    /**
     * Runs only after the login call has succeeded, so even a failed check ends in onLoginSuccess.
     * The dialog is dismissed first, and a null body then leaves the user on this page with no
     * further action.
     */
    private void checkLoginStatus(String userPhone) {
        run(AccountApi2.getPwValidityNotice(userPhone), new HttpCallback<PwValidityModel>() {
            @Override
            public void onSuccess(PwValidityModel data) {
                loadingDialog.dismiss();
                if (data == null) return;
                // Codes 100 and 103 finish the login at once. Code 102 offers a password change:
                // both buttons complete the login, and the change button also opens the password
                // page first. Any other code also offers a change, with one more boolean passed to
                // createIntent. Declining it marks the session logged out and closes the activity
                // without setting a result.
                switch (data.code) {
                    case "100":
                    case "103":
                        onLoginSuccess();
                        break;
                    case "102":
                        AlertHelper.show(getActivity(), data.message, "暂不修改", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertHelper.dialog.dismiss();
                                onLoginSuccess();
                            }
                        }, "马上修改", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertHelper.dialog.dismiss();
                                startActivity(AccountFindOrModifyPwdActivity.createIntent(getActivity(), false, false, true));
                                onLoginSuccess();
                            }
                        });
                        break;
                    default:
                        AlertHelper.show(getActivity(), data.message, "暂不修改", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertHelper.dialog.dismiss();
                                LoginState.setLoggedIn(false);
                                getActivity().finish();
                            }
                        }, "马上修改", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertHelper.dialog.dismiss();
                                startActivity(AccountFindOrModifyPwdActivity.createIntent(getActivity(), false, false, true, true));
                                onLoginSuccess();
                            }
                        });
                        break;
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                onLoginSuccess();
            }
        });
    }

    /**
     * Saves the phone without spaces as the login account name and marks the session logged in. It
     * then records a Umeng Login_count event, runs LoginHelper.onLoggedIn, returns RESULT_OK to
     * the host activity and closes it.
     */
    private void onLoginSuccess() {
        loadingDialog.dismiss();
        UserPrefs.setLoginAcctName(phoneInput.getText().toString().replace(" ", ""));
        ToastUtils2.show("登录成功");
        LoginState.setLoggedIn(true);

        MobclickAgent.onEvent(getActivity(), "Login_count");
        LoginHelper.onLoggedIn();

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private void onLoginError(ServerResultCode code, String msg) {
        loadingDialog.dismiss();
        // The dialog is dismissed before this guard. While a reset dialog is open, later errors
        // show no toast and open no second dialog.
        if (resetDialogShown) return;
        // A must-reset-password error marks the session logged out and offers to open the reset
        // page. Both buttons clear the guard, dismiss the shared AlertHelper dialog and set its
        // static reference to null.
        if (ServerResultCode.MUST_RESET_LOGIN_PWD == code) {
            resetDialogShown = true;
            LoginState.setLoggedIn(false);
            AlertHelper.show(getActivity(), msg, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetDialogShown = false;
                    AlertHelper.dialog.dismiss();
                    AlertHelper.dialog = null;
                }
            }, "立即重置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetDialogShown = false;
                    startActivity(AccountFindOrModifyPwdActivity.createIntent(getActivity(), true, true, true));
                    AlertHelper.dialog.dismiss();
                    AlertHelper.dialog = null;
                }
            });
        } else {
            // Any other error just shows the server message.
            ToastUtils2.show(msg);
            resetDialogShown = false;
        }
    }

    @Action(value = LoginEventCodes.EVENT_ACCOUNT_SELECTED)
    public void onAccountSelected(String phone, ArrayList<UserProfileModel> profiles) {
        this.profiles = profiles;
        KeyboardUtils.setFormattedPhone(phoneInput, phone);
    }
}
