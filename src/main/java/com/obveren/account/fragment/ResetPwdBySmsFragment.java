/*
 * Collects a phone number and the answer to a picture captcha, asks the server to send an SMS
 * code, and on success pushes ResetPwdFragment onto the back stack with the same number and flags.
 * initViews reads the two boolean arguments and sets text listeners that keep accountValid and
 * codeValid current; the reset button is enabled only when both are true. It then starts
 * loadCaptcha. loadCaptcha switches between the progress bar, the captcha image and the failure
 * view, and onClickSafe reads those visibilities to decide whether a captcha is ready.
 * loginOrPayFlag chooses the request: one sends the captcha id and answer, the other sends only
 * the number and SmsConstants.messageType.
 */
package com.obveren.account.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obveren.account.R;
import com.obveren.account.config.ServerUrls;
import com.obveren.account.http.model.CaptchaModel;
import com.obveren.account.http.retrofit.AccountApi2;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.dialog.LoadingDialogs;
import com.obveren.base.utils.SmsConstants;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.KeyboardUtils;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;

/**
 * 通过短信验证码重置登录或支付密码
 */
public class ResetPwdBySmsFragment extends BaseFragment2 {

    /**
     * Argument key whose value is passed on unchanged to ResetPwdFragment. That class declares the
     * same key string.
     */
    public static final String
            ARG_MUST_RESET_LOGIN_PWD = "mustResetLoginPwd";
    /**
     * Argument key for loginOrPayFlag. When true, this screen sends the captcha-checked SMS
     * request, and ResetPwdFragment takes its login-password path.
     */
    public static final String
            ARG_LOGIN_OR_PAY_PWD  = "loginOrPayPwd";

    private ClearEditText accountInput, codeInput;
    private ImageView captchaImage;
    private View progressBar, captchaFailedView;
    private Button resetButton;

    /**
     * Id returned by getCaptchaUuid. It names the image to load and is sent back with the typed
     * answer, so it stays null until a captcha load succeeds.
     */
    private String captchaId;

    // 重置登录密码or支付密码
    private boolean mustResetFlag = false, loginOrPayFlag = false, accountValid = false, codeValid = false;

    /**
     * mustReLogin only affects the event name registered in initViews and the value forwarded to
     * ResetPwdFragment.
     */
    public static ResetPwdBySmsFragment newInstance(boolean mustReLogin, boolean loginOrPayPwd) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_MUST_RESET_LOGIN_PWD, mustReLogin);
        args.putBoolean(ARG_LOGIN_OR_PAY_PWD, loginOrPayPwd);
        ResetPwdBySmsFragment fragment = new ResetPwdBySmsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) throws Throwable {
        // The view is inflated and initialised once and then reused, so the listeners and the
        // captcha request are not set up again when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_reset_pwd_by_sms, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        // Expects the Bundle that newInstance sets.
        mustResetFlag = bundle.getBoolean(ARG_MUST_RESET_LOGIN_PWD);
        loginOrPayFlag = bundle.getBoolean(ARG_LOGIN_OR_PAY_PWD);

        // mustResetFlag is checked first, so a forced reset registers the same event name whatever
        // loginOrPayFlag is.
        if (mustResetFlag) {
            EventRegistry.register("重置登录密码", this);
        } else if (loginOrPayFlag) {
            EventRegistry.register("找回登录密码", this);
        } else {
            EventRegistry.register("找回支付密码", this);
        }

        accountInput = (ClearEditText) findView(R.id.resetAccount);
        codeInput = (ClearEditText) findView(R.id.editCode);

        captchaImage = (ImageView) findView(R.id.imgCode);
        progressBar = findView(R.id.imgProgressBar);
        captchaFailedView = findView(R.id.imgCodeFailed);
        resetButton = (Button) findView(R.id.reset);

        // All three views go to onClickSafe, which tells them apart by id.
        captchaFailedView.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        accountInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String str) {
                // The spaces inserted by formatSpacingInput are removed before counting, so "123
                // 4567 8901" (13 characters) counts as 11 and is accepted. Only the length is
                // checked, not whether the characters are digits.
                if (str.replace(" ", "").length() == 11) {
                    accountValid = true;
                } else {
                    accountValid = false;
                }
                // Validity is computed first, then the field is reformatted with spacing.
                KeyboardUtils.formatSpacingInput(accountInput);
                updateResetEnabled();
            }
        });
        codeInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String str) {
                // Any non-empty answer counts here; whether it is correct is left to the server.
                if (str.length() > 0) {
                    codeValid = true;
                } else {
                    codeValid = false;
                }
                updateResetEnabled();
            }
        });
        loadCaptcha();
    }

    /**
     * Both text listeners call this, so the button reflects the latest state of both fields.
     */
    private void updateResetEnabled() {
        if (accountValid && codeValid) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        if (id == R.id.imgCodeFailed || id == R.id.imgCode) {
            loadCaptcha();
        } else if (id == R.id.reset) {
            // The visibilities set by loadCaptcha serve as the captcha state: a visible failure
            // view means the last load failed, and a hidden image means a load is still running.
            if (captchaFailedView.getVisibility() == View.VISIBLE) {
                ToastUtils2.showToast("图形码获取失败，请点击重新获取");
                return;
            }
            if (captchaImage.getVisibility() == View.GONE) {
                ToastUtils2.showToast("图形码正在加载中，请稍后再试");
                return;
            }

            // The dialog is not cancelable, so it stays up while the request runs. Each callback
            // in sendSmsCaptcha and sendSmsPlain dismisses it.
            final Dialog loadingDialog = LoadingDialogs.createLoadingDialog(getActivity());
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            // Strips the formatting spaces, as the validity check did, so the server gets the
            // number without them.
            final String accountNum = accountInput.getText().toString().replace(" ", "");
            // true sends the captcha id and typed answer along with the number; false sends only
            // the number and the message type.
            if (loginOrPayFlag) {
                sendSmsCaptcha(accountNum, loadingDialog);
            } else {
                sendSmsPlain(accountNum, loadingDialog);
            }
        }
    }

    /**
     * Hides both the image and the failure view while the progress bar shows; onClickSafe treats
     * this as the loading state. Tapping either the image or the failure view calls this again to
     * fetch a new captcha.
     */
    private void loadCaptcha() {
        setGone(new View[]{captchaFailedView, captchaImage});
        setVisiable(new View[]{progressBar});

        run(AccountApi2.getCaptchaUuid(), new HttpCallback<CaptchaModel>() {
            @Override
            public void onSuccess(CaptchaModel results) {
                captchaId = results.captchaId;
                // The URL is built from the account server base and captchaId. If the image itself
                // fails to load, the error drawable appears inside captchaImage, which stays
                // visible.
                ImageLoader2.load(ServerUrls.ACCOUNT_SERVER + "captcha/captcha.jpeg?id=" + captchaId).placeholder(R.color.white).error(
                        R.drawable.account_captcha_failed_img).into(captchaImage);
                setGone(new View[]{progressBar, captchaFailedView});
                setVisiable(new View[]{captchaImage});
            }

            @Override
            public void onFailure(ServerResultCode error, String msg) {
                setGone(new View[]{progressBar, captchaImage});
                setVisiable(new View[]{captchaFailedView});
                ToastUtils2.showToast(msg);
            }
        });
    }

    /**
     * On success the number is shown in a toast and ResetPwdFragment is pushed onto the back
     * stack, so pressing back returns to this screen.
     */
    private void sendSmsCaptcha(final String accountNum, final Dialog loadingDialog) {
        run(AccountApi2.getResetPwdSmsCode(captchaId, codeInput.getText().toString(), accountNum), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse results) {
                loadingDialog.dismiss();
                ToastUtils2.showToast(String.format("验证码已发送至手机%1$s，请注意查收", accountNum));
                replaceFragmentNeedToStack(ResetPwdFragment.newInstance(accountNum, mustResetFlag, loginOrPayFlag));
            }

            @Override
            public void onFailure(ServerResultCode error, String msg) {
                loadingDialog.dismiss();
                ToastUtils2.showToast(msg);
            }
        });
    }

    /**
     * Same flow as sendSmsCaptcha without the captcha data. The String result is not read.
     */
    private void sendSmsPlain(final String accountNum, final Dialog loadingDialog) {
        run(AccountApi2.getSmsForFindPayPw(accountNum, SmsConstants.messageType), new HttpCallback<String>() {
            @Override
            public void onSuccess(String results) {
                loadingDialog.dismiss();
                ToastUtils2.showToast(String.format("验证码已发送至手机%1$s，请注意查收", accountNum));
                replaceFragmentNeedToStack(ResetPwdFragment.newInstance(accountNum, mustResetFlag, loginOrPayFlag));
            }

            @Override
            public void onFailure(ServerResultCode error, String msg) {
                loadingDialog.dismiss();
                ToastUtils2.showToast(msg);
            }
        });
    }
}
