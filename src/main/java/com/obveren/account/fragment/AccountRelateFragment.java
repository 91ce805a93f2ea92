/*
 * Links a third-party sign-in to a phone-number account: the user either logs into an existing
 * account or registers a new one, and the third-party credential is then bound to it. Typing an
 * 11-digit phone number probes whether the account exists, using cached profiles first and then
 * the server, and that result shows or hides the invite-code and agreement views. The SMS button
 * requests a code and falls back to an image captcha when the server demands one. Submit re-checks
 * existence, runs fastLogin, then bindFinalStep, in that order. The non-cancelable progress dialog
 * opened at submit is dismissed by the last callback, whether it succeeds or fails.
 */
package com.obveren.account.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obveren.account.R;
import com.obveren.account.config.ServerUrls;
import com.obveren.account.http.model.CaptchaModel;
import com.obveren.account.http.model.ExistenceModel;
import com.obveren.account.http.model.LoginStatusModel;
import com.obveren.account.http.model.UserProfileModel;
import com.obveren.account.http.retrofit.AccountApi2;
import com.obveren.account.login.LoginHelper;
import com.obveren.base.session.LoginState;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialogs;
import com.obveren.base.router.web.page.PageRouter;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.KeyboardUtils;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestCallback2;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.ValueUtils;
import com.obveren.core.util.image.ImageLoader2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import retrofit2.HttpException;

/**
 * 第三方账号关联账号页面
 */

public class AccountRelateFragment extends BaseFragment2 {

    /**
     * Argument keys written by newInstance and read back in initViews and bindAccount.
     */
    private static final String accountNameKey = "accountName";
    private static final String accountOriginKey = "accountOrigin";
    private static final String imageUrlKey = "imageUrl";
    private static final String txThirdKey = "txThird";

    /**
     * Stores all four values in the fragment arguments. imageUrl is the avatar shown at the top,
     * accountOrigin fills the greeting, and txThird is passed unchanged to bindFinalStep.
     */
    public static AccountRelateFragment newInstance(String imageUrl, String accountName, String accountOrigin,
                                                    String txThird) {
        Bundle args = new Bundle();
        args.putString(imageUrlKey, imageUrl);
        args.putString(accountOriginKey, accountOrigin);
        args.putString(accountNameKey, accountName);
        args.putString(txThirdKey, txThird);
        AccountRelateFragment fragment = new AccountRelateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ClearEditText phoneEdit;
    private View imgCodeView;
    private ClearEditText imgCodeEdit;
    private ImageView imgCode;
    private View imgCodeLoading;
    private View imgCodeFailed;

    private ClearEditText smsCodeEdit;
    private ClearEditText inviteEdit;
    private BaseSmsButton smsButton;

    private View submitButton;

    private Dialog progressDialog;


    /**
     * Set by the text listeners and read only by updateSubmitState to decide whether submit is
     * enabled.
     */
    private boolean phoneValid = false;
    private boolean imgCodeValid = false;
    private boolean smsCodeValid = false;

    /**
     * captchaLoading blocks overlapping captcha fetches. captchaRequested becomes true once an SMS
     * code or captcha has been asked for, and checkPhone(true) refuses to submit before that.
     * captchaId is the id from the last successful captcha fetch.
     */
    private boolean captchaLoading = false;
    private boolean captchaRequested = false;
    private String captchaId;

    /**
     * Filled asynchronously by the DataCache callback in initViews, so it stays empty until that
     * fires. Until then every complete phone number is checked against the server.
     */
    private ArrayList<UserProfileModel> userProfileList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires the views only on the first call; later calls return the same
        // rootView, so listeners are not registered twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_related, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        EventRegistry.register("关联账号", this);

        phoneEdit = findView(R.id.accountRelatePhone);
        imgCodeView = findView(R.id.accountRelateImgCodeView);
        imgCodeEdit = findView(R.id.accountRelateSmsEditImgCode);
        imgCode = findView(R.id.accountRelateSmsImgCode);
        imgCodeLoading = findView(R.id.accountRelateSmsLoading);
        imgCodeFailed = findView(R.id.accountRelateSmsImgCodeFailed);
        smsCodeEdit = findView(R.id.accountRelateSmsEditCode);
        inviteEdit = findView(R.id.accountRelatedInviteEdit);
        smsButton = findView(R.id.accountRelateSmsBtnCode);
        submitButton = findView(R.id.accountRelateSubmit);

        setClickListener(AccountRelateFragment.this, imgCode, imgCodeFailed, smsButton, submitButton);
        setClickListener(AccountRelateFragment.this, R.id.accountRegistRules);

        // 手机输入监听
        phoneEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String s) {
                // Removes the display spaces so only the digits are counted; a formatted number
                // with spaces still counts as 11 characters here.
                String phone = s.replace(" ", "");

                if (phone.length() == 11) {
                    phoneValid = true;

                    // A phone that matches a cached profile is known to belong to an existing
                    // account, so the invite and agreement views are hidden without a network
                    // call. Any other number goes to the server probe, checkPhone(false).
                    if (null == userProfileList || userProfileList.size() == 0) {
                        checkPhone(false);
                    } else {
                        boolean allFalse = true;
                        for (int i = 0; i < userProfileList.size(); i++) {
                            if (ValueUtils.equalsSafe(phone, userProfileList.get(i).phone)) {
                                allFalse = false;
                                break;
                            }
                        }
                        if (allFalse) {
                            checkPhone(false);
                        } else {
                            setGone(R.id.accountRelatedInviteView);
                            setGone(R.id.accountRegistRules);
                        }
                    }
                } else {
                    // An incomplete number only clears the flag; the invite and agreement views
                    // keep whatever visibility they were last given.
                    phoneValid = false;
                }
                // Spacing is reformatted only after the digits have been checked, and then the
                // submit state is recomputed from all three flags.
                KeyboardUtils.formatSpacingInput(phoneEdit);
                updateSubmitState();
            }
        });

        imgCodeEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String s) {
                // The image captcha counts as entered only at exactly 6 characters; the SMS code
                // below needs exactly 4.
                if (s.length() == 6) {
                    imgCodeValid = true;
                } else {
                    imgCodeValid = false;
                }
                updateSubmitState();
            }
        });

        smsCodeEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String s) {
                if (s.length() == 4) {
                    smsCodeValid = true;
                } else {
                    smsCodeValid = false;
                }
                updateSubmitState();
            }
        });

        ImageLoader2.display(getArguments().getString(imageUrlKey), (ImageView) findView(R.id.accountRelateImg));
        // The greeting wraps the origin argument, so an origin of "Foo" gives "亲爱的Foo用户：".
        setText(R.id.accountRelateOrigin, "亲爱的" + getArguments().getString(accountOriginKey) + "用户：");
        setText(R.id.accountRelateName, getArguments().getString(accountNameKey));

        // 初始化弹窗
        progressDialog = LoadingDialogs.createLoadingDialog(getActivity());
        // The dialog cannot be dismissed by the user while the check, login and bind chain runs;
        // only the failure callbacks or the final bind success dismiss it.
        progressDialog.setCancelable(false);

        //从缓存中获取当前手机号对应的用户是否需要邀请码
        DataCache.get(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object value) {
                // Casts the cached value under "ACCOUNT_USER_PROFILE_LIST" to a profile list. A
                // null value leaves userProfileList null, which the phone listener treats the same
                // as an empty list.
                setProfiles((ArrayList<UserProfileModel>) value);
            }

            public void setProfiles(ArrayList<UserProfileModel> profiles) {
                userProfileList = profiles;
            }
        }, "ACCOUNT_USER_PROFILE_LIST");

    }

    /**
     * Submit needs a valid phone and SMS code, and also a valid image code only while the captcha
     * row is visible. For example, an 11-digit phone, a 4-character SMS code, a visible captcha
     * row and 5 typed captcha characters keep submit disabled.
     */
    private void updateSubmitState() {
        if (phoneValid && smsCodeValid) {
            if (View.GONE == imgCodeView.getVisibility()) {
                submitButton.setEnabled(true);
            } else {
                if (imgCodeValid) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        if (id == R.id.accountRelateSmsImgCode || id == R.id.accountRelateSmsImgCodeFailed) {
            // 点击验证码图片
            requestCaptcha();
        } else if (id == R.id.accountRelateSmsBtnCode) {
            // 短信
            sendSmsCode();
        } else if (id == R.id.accountRelateSubmit) {
            // 提交
            checkPhone(true);
        } else if (id == R.id.accountRegistRules) {
            // Opens the service agreement page from ACCOUNT_SERVER in the in-app web view.
            PageRouter.openWeb(getActivity(), "云帆会员服务协议",
                    ServerUrls.ACCOUNT_SERVER + "appprotocol/yunfan_service.html");
        }
    }

    /**
     * 检验用户是否已经存在
     */
    private void checkPhone(final boolean isSubmit) {
        // Submit mode needs a prior SMS or captcha request and shows the blocking dialog. Probe
        // mode only needs a non-empty field, and its server failures are silent.
        if (isSubmit) {
            if (!captchaRequested) {
                ToastUtils2.show("请先获取短信验证码");
                return;
            }
            progressDialog.show();
        } else {
            if (TextUtils.isEmpty(phoneEdit.getText())) {
                ToastUtils2.show("请先输入手机号");
                return;
            }
        }

        // Space-free phone, captured as final for the callbacks and reused as the login name.
        final String phone = phoneEdit.getText().toString().replace(" ", "");

        run(AccountApi2.checkPhoneExist(phone), new HttpCallback<ExistenceModel>() {
            @Override
            public void onSuccess(ExistenceModel existenceModel) {
                // A null body is an error only when submitting: it is routed through onFailure so
                // the dialog is dismissed and a toast shown. The probe simply ignores it.
                if (existenceModel == null) {
                    if (isSubmit) {
                        onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    }
                } else {
                    if (!isSubmit) {
                        // Existing accounts need no invite code or agreement; new numbers show
                        // both.
                        if (existenceModel.have) {
                            setGone(R.id.accountRelatedInviteView);
                            setGone(R.id.accountRegistRules);
                        } else {
                            setVisiable(R.id.accountRelatedInviteView);
                            setVisiable(R.id.accountRegistRules);
                        }
                    } else {
                        // have=true means the submit logs into that account, and false means it
                        // registers a new one.
                        submitLoginOrRegister(phone, existenceModel.have);
                    }

                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                if (isSubmit) {
                    progressDialog.dismiss();
                    ToastUtils2.show(message);
                }
            }
        });
    }

    private void submitLoginOrRegister(final String phone, final boolean isLogin) {
        // An invite code is sent only when registering and the field is non-empty; otherwise null
        // is passed.
        String invite = isLogin || TextUtils.isEmpty(inviteEdit.getText()) ? null : inviteEdit.getText().toString();
        run(AccountApi2.fastLogin(phone, smsCodeEdit.getText().toString(), invite),
                new HttpCallback<LoginStatusModel>() {
                    @Override
                    public void onSuccess(LoginStatusModel loginStatusModel) {
                        // 保存登录账号
                        UserPrefs.setLoginAcctName(phone);

                        // Login state is saved before binding, so a later bind failure still
                        // leaves the user logged in.
                        LoginState.update(true);
                        if (isLogin) {
                            ToastUtils2.show("登录成功");
                            MobclickAgent.onEvent(getActivity(), "Login_count");
                            LoginHelper.onLoggedIn();
                        } else {
                            ToastUtils2.show("注册成功");
                            MobclickAgent.onEvent(getActivity(), "Register_count");
                            LoginHelper.onRegistered(phone, "", "");
                        }

                        // 绑定第三方账号
                        bindAccount(isLogin);
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String message) {
                        progressDialog.dismiss();
                        ToastUtils2.show(message);
                    }
                });
    }

    private void requestCaptcha() {
        // Ignores taps while a captcha fetch is in flight.
        if (captchaLoading) {
            return;
        }
        captchaLoading = true;
        // A captcha fetch also satisfies the submit gate checked in checkPhone.
        captchaRequested = true;
        setVisiable(new View[]{imgCodeLoading});
        setGone(new View[]{imgCode, imgCodeFailed});
        run(AccountApi2.getCaptchaUuid(),
                new HttpCallback<CaptchaModel>() {
                    @Override
                    public void onSuccess(CaptchaModel captchaModel) {
                        captchaLoading = false;
                        // The image URL is built from the new id; for example, id "abc" loads
                        // ACCOUNT_SERVER + "captcha/captcha.jpeg?id=abc", with a white placeholder
                        // while loading and the failure drawable on error.
                        captchaId = captchaModel.captchaId;
                        ImageLoader2
                                .load(ServerUrls.ACCOUNT_SERVER + "captcha/captcha.jpeg?id=" + captchaId)
                                .placeholder(R.color.white).error(R.drawable.account_captcha_failed_img).into(imgCode);
                        setVisiable(imgCode);
                        setGone(imgCodeFailed, imgCodeLoading);
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String message) {
                        captchaLoading = false;
                        // Shows the failed view, which is clickable and calls requestCaptcha
                        // again.
                        setGone(imgCodeLoading, imgCode);
                        setVisiable(imgCodeFailed);
                        ToastUtils2.show(message);
                    }
                });
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastUtils2.show("请输入手机号");
            return;
        }

        // The flag is set before the result arrives, so submit is allowed even if this SMS request
        // fails.
        captchaRequested = true;
        smsButton.setEnabled(false);

        final String phone = phoneEdit.getText().toString().replaceAll(" ", "");

        // When no captcha id or image code is present yet, fixed literal values are sent in their
        // place.
        run(AccountApi2.getRegisterSmsCodeNew(
                TextUtils.isEmpty(captchaId) ? "blank1" : captchaId,
                TextUtils.isEmpty(imgCodeEdit.getText()) ? "000000" : imgCodeEdit.getText().toString(),
                phone
        ), new RequestCallback2<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse emptyResponse) {
                ToastUtils2.show(String.format("验证码已发送至手机%1$s，请注意查收", phone));
            }

            @Override
            public void onError(Throwable throwable) {
                smsButton.setSmsCodeFailed(false);
                try {
                    ErrorConvertor.ErrorResult error = ErrorConvertor.convert(throwable);
                    // Only HTTP errors change the captcha row: NEED_CAPTCHA shows it and fetches
                    // an image, and any other HTTP error hides it. Non-HTTP errors leave the row
                    // as it is and only show the toast.
                    if (throwable instanceof HttpException) {
                        if (error.code == ServerResultCode.NEED_CAPTCHA) {
                            // 需要图片验证码
                            setVisiable(imgCodeView);
                            requestCaptcha();
                        } else {
                            setGone(imgCodeView);
                        }
                    }

                    ToastUtils2.show(error.message);
                } catch (Exception e) {
                    // Errors while converting or displaying the failure are logged instead of
                    // shown.
                    Logger.error(e);
                }
            }
        });
    }

    /**
     * 绑定第三方账号
     */
    private void bindAccount(final boolean isBind) {
        // Sends the txThird argument to complete the binding. isBind carries isLogin from
        // submitLoginOrRegister.
        run(AccountApi2.bindFinalStep(getArguments().getString(txThirdKey)),
                new HttpCallback<EmptyResponse>() {
                    @Override
                    public void onSuccess(EmptyResponse emptyResponse) {
                        progressDialog.dismiss();
                        ToastUtils2.show("恭喜，账号绑定成功！");
                        if (!isBind) {
                            // A newly registered user (isBind false) gets the login-password setup
                            // screen before this activity closes.
                            FragmentHostActivity.startFragment(getActivity(), SetLoginPwdFragment.newInstance());
                        }
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String message) {
                        progressDialog.dismiss();
                        ToastUtils2.show(message);
                    }
                });
    }
}
