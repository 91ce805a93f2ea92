/*
 * Logs in or registers a user by phone number and SMS code, choosing between the two by asking the
 * server whether the number already has an account. Each edit of the phone field either matches
 * the number against an invite list received over the EventBus or runs a silent existence check,
 * which relabels the submit button and shows or hides the invite and rules views. The SMS button
 * requests a code and, if the server answers NEED_CAPTCHA, shows and loads an image captcha whose
 * id is sent with later requests. Submitting repeats the existence check and then calls fastLogin.
 * On success it records the login and finishes the host activity.
 */
package com.obveren.account.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.account.R;
import com.obveren.account.config.ServerUrls;
import com.obveren.account.http.model.CaptchaModel;
import com.obveren.account.http.model.ExistenceModel;
import com.obveren.account.http.model.LoginStatusModel;
import com.obveren.account.http.model.UserProfileModel;
import com.obveren.account.http.retrofit.AccountApi2;
import com.obveren.account.login.LoginEventCodes;
import com.obveren.account.login.LoginHelper;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialogs;
import com.obveren.base.router.web.page.PageRouter;
import com.obveren.base.session.LoginState;
import com.obveren.base.utils.KeyboardUtils;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestCallback2;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.ValueUtils;
import com.obveren.core.util.image.ImageLoader2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import retrofit2.HttpException;

/**
 * 短信方式登录或注册
 */

public class LoginSmsFragment extends BaseFragment2 {

    private ClearEditText phoneEdit;
    private View imgCodeView;
    private ClearEditText imgCodeEdit;
    private ImageView imgCodeImage;
    private View imgCodeLoading;
    private View imgCodeFailed;
    private ClearEditText smsCodeEdit;
    private ClearEditText inviteEdit;
    private BaseSmsButton smsButton;
    private View submitButton;

    /**
     * Set by a successful loadCaptcha and sent with each SMS request; while it is empty,
     * sendSmsCode sends a fixed value instead.
     */
    private String captchaId;
    private Dialog loadingDialog;

    /**
     * Recomputed by the text listeners on every edit and combined only in updateSubmitButton, so
     * they must stay in step with the field contents.
     */
    private boolean phoneValid = false;
    private boolean imgCodeValid = false;
    private boolean smsCodeValid = false;

    /**
     * Guards loadCaptcha against overlapping requests; both callbacks clear it so the next tap can
     * retry.
     */
    private boolean captchaLoading = false;
    /**
     * Becomes true as soon as the SMS button is tapped, before the server answers;
     * submitSmsLogin(true) refuses to run until it is set.
     */
    private boolean smsSent = false;
    /**
     * Replaced by onInviteListReceived and may become null there, which is why the phone listener
     * checks for null before reading it.
     */
    private ArrayList<UserProfileModel> inviteList = new ArrayList<UserProfileModel>();


    public static LoginSmsFragment newInstance() {
        return new LoginSmsFragment();
    }


    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // rootView is kept across calls, so initViews runs only when the view is first inflated
        // and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_login_sms, container, false);
            initViews(rootView);
        }
        return rootView;
    }


    @Override
    public void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        // Registration here and unregistration in onDestroySafe limit the @Action handler to the
        // fragment's lifetime.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void initViews(View v) {
        phoneEdit = (ClearEditText) findView(R.id.accountLoginSmsPhone);
        imgCodeView = findView(R.id.accountLoginSmsImgCodeView);
        imgCodeEdit = (ClearEditText) findView(R.id.accountLoginEditImgCode);
        imgCodeImage = (ImageView) findView(R.id.accountLoginImgCode);
        imgCodeLoading = findView(R.id.accountLoginImgLoading);
        imgCodeFailed = findView(R.id.accountLoginImgCodeFailed);
        smsCodeEdit = (ClearEditText) findView(R.id.accountLoginSmsEditCode);
        inviteEdit = (ClearEditText) findView(R.id.accountLoginSmsInviteEdit);
        smsButton = (BaseSmsButton) findView(R.id.accountLoginSmsBtnCode);
        submitButton = findView(R.id.accountLoginSmsSubmit);
        setClickListener(this, phoneEdit, imgCodeEdit, imgCodeImage, imgCodeFailed, smsCodeEdit, smsButton, submitButton);
        setClickListener(this, R.id.accountRegistRules);
        phoneEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String phone) {
                // Spaces are stripped because the field is reformatted with spacing; for example
                // "123 4567 8901" becomes "12345678901", whose length of 11 marks the phone as
                // valid.
                phone = phone.replace(" ", "");
                if (phone.length() == 11) {
                    phoneValid = true;
                    // A phone that matches an invite-list entry gets the login layout locally with
                    // no request; any other number, or an empty list, triggers the silent
                    // existence check.
                    if (inviteList != null && inviteList.size() != 0) {
                        boolean needSubmitLogin = true;

                        // needSubmitLogin ends false only when some entry's phone matches, and the
                        // break stops at the first match.
                        for (int i = 0; i < inviteList.size(); i++) {
                            if (ValueUtils.equalsSafe(phone, inviteList.get(i).phone)) {
                                needSubmitLogin = false;
                                break;
                            } else {
                                needSubmitLogin = true;
                            }
                        }
                        if (!needSubmitLogin) {
                            setGone(R.id.accountLoginSmsInviteView);
                            ((TextView) findView(R.id.accountLoginSmsSubmit)).setText("登录");
                            setGone(R.id.accountRegistRules);
                        } else {
                            submitSmsLogin(false);
                        }
                    } else {
                        submitSmsLogin(false);
                    }
                } else {
                    phoneValid = false;
                }
                // Formatting runs after validity is computed on the stripped value, so the
                // inserted spaces never affect the length check.
                KeyboardUtils.formatSpacingInput(phoneEdit);
                updateSubmitButton();
            }
        });
        imgCodeEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                // The image code counts as valid only at exactly 6 characters, and the SMS code
                // below only at exactly 4.
                if (s.length() == 6) {
                    imgCodeValid = true;
                } else {
                    imgCodeValid = false;
                }
                updateSubmitButton();
            }
        });
        smsCodeEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                if (s.length() == 4) {
                    smsCodeValid = true;
                } else {
                    smsCodeValid = false;
                }
                updateSubmitButton();
            }
        });

        loadingDialog = LoadingDialogs.createLoadingDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it mid-request; only the login callbacks
        // dismiss it.
        loadingDialog.setCancelable(false);
    }

    private void updateSubmitButton() {
        // The captcha is required only while its view is visible; for example, a valid phone and
        // SMS code with the captcha view gone enable the button even if the image code is empty.
        if (phoneValid && smsCodeValid) {
            if (imgCodeView.getVisibility() == View.GONE) {
                submitButton.setEnabled(true);
            } else if (imgCodeValid) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClickSafe(View v) {
        // Every click posts EVENT_EXIT_EDIT_MODE before dispatching on the view id.
        EventBus.getInstance().post(LoginEventCodes.EVENT_EXIT_EDIT_MODE);
        int id = v.getId();
        if (id == R.id.accountLoginImgCode || id == R.id.accountLoginImgCodeFailed) {
            loadCaptcha();
        } else if (id == R.id.accountLoginSmsBtnCode) {
            sendSmsCode();
        } else if (id == R.id.accountLoginSmsSubmit) {
            submitSmsLogin(true);
        } else if (R.id.accountRegistRules == id) {
            PageRouter.open(getActivity(), "星辰购会员服务协议", ServerUrls.ACCOUNT_SERVER + "" + "appprotocol/example_service.html");
        }
    }

    /**
     * 短信方式登录或注册
     */
    private void submitSmsLogin(boolean isNeedLogin) {
        //输入框检查

        if (isNeedLogin) {
            // In submit mode the SMS code must have been requested and the loading dialog is
            // shown; in silent mode, called from the phone listener, only a non-empty phone is
            // required and nothing blocks the screen.
            if (!smsSent) {
                ToastUtils2.show("请先获取短信验证码");
                return;
            }
            loadingDialog.show();
        } else {
            if (TextUtils.isEmpty(phoneEdit.getText()) || TextUtils.isEmpty(phoneEdit.getText().toString().replace(" ", ""))) {
                ToastUtils2.show("请先输入手机号");
                return;
            }
        }
        //检查注册还是登录
        final String phone = phoneEdit.getText().toString().replace(" ", "");
        // The same existence check serves both modes: silent mode only switches the label and the
        // invite and rules views, while submit mode passes model.have to loginOrRegister as
        // isLogin.
        run(AccountApi2.checkPhoneExist(phone),
                new HttpCallback<ExistenceModel>() {
                    @Override
                    public void onSuccess(ExistenceModel model) {
                        // A null model in submit mode is routed through onFailure so the dialog is
                        // dismissed; in silent mode it is ignored.
                        if (model == null) {
                            if (isNeedLogin) {
                                onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                            }
                        } else if (!isNeedLogin) {
                            if (model.have) {
                                ((TextView) findView(R.id.accountLoginSmsSubmit)).setText("登录");
                                setGone(R.id.accountLoginSmsInviteView);
                                setGone(R.id.accountRegistRules);
                            } else {
                                ((TextView) findView(R.id.accountLoginSmsSubmit)).setText("注册");
                                setVisiable(R.id.accountLoginSmsInviteView);
                                setVisiable(R.id.accountRegistRules);
                            }
                        } else {
                            loginOrRegister(phone, model.have);
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String e) {
                        // Errors surface only in submit mode, so a failed silent check leaves the
                        // current layout unchanged.
                        if (isNeedLogin) {
                            loadingDialog.dismiss();
                            ToastUtils2.show(e);
                        }
                    }
                });
    }

    /**
     * 加载图片验证码
     */
    private void loadCaptcha() {
        // Taps while a request is in flight are ignored.
        if (!captchaLoading) {
            captchaLoading = true;
            setVisiable(imgCodeLoading);
            setGone(imgCodeImage, imgCodeFailed);
            run(AccountApi2.getCaptchaUuid(),
                    new HttpCallback<CaptchaModel>() {
                        @Override
                        public void onSuccess(CaptchaModel model) {
                            captchaLoading = false;
                            captchaId = model.captchaId;
                            // The image URL is built from the new captchaId; the image view is
                            // made visible at once, and the loader's error drawable covers a
                            // failed download.
                            ImageLoader2.load(ServerUrls.ACCOUNT_SERVER + "" + "captcha/captcha.jpeg?id=" + captchaId)
                                    .placeholder(R.color.white)
                                    .error(R.drawable.account_captcha_failed_img)
                                    .into(imgCodeImage);
                            setVisiable(imgCodeImage);
                            setGone(imgCodeFailed, imgCodeLoading);
                        }

                        @Override
                        public void onFailure(ServerResultCode code, String e) {
                            captchaLoading = false;
                            setGone(imgCodeLoading, imgCodeImage);
                            setVisiable(imgCodeFailed);
                            ToastUtils2.show(e);
                        }
                    });
        }
    }


    /**
     * 先输入手机号，后获取短信验证码和注册|登录
     */
    private void sendSmsCode() {
        smsSent = true;
        // The button is disabled before the request completes, and the error path calls
        // setSmsCodeFailed on it.
        smsButton.setEnabled(false);
        final String phone = phoneEdit.getText().toString().replaceAll(" ", "");
        // When no captcha has been loaded or typed, the fixed strings are sent in place of the id
        // and code.
        run(AccountApi2.getRegisterSmsCodeNew(TextUtils.isEmpty(captchaId) ? "blank1" : captchaId,
                        TextUtils.isEmpty(imgCodeEdit.getText()) ? "000000" : imgCodeEdit.getText().toString(),
                        phone),
                new RequestCallback2<EmptyResponse>() {
                    @Override
                    public void onSuccess(EmptyResponse value) {
                        ToastUtils2.show(String.format("验证码已发送至手机%1$s，请注意查收", phone));
                    }

                    @Override
                    public void onError(Throwable t) {
                        smsButton.setSmsCodeFailed(false);
                        try {
                            ErrorConvertor.ErrorResult error = ErrorConvertor.convert(t);
                            // Only HttpException errors change the captcha view: NEED_CAPTCHA
                            // shows and loads it, any other HTTP error hides it, and other errors
                            // leave it as it is.
                            if (t instanceof HttpException) {
                                if (error.code == ServerResultCode.NEED_CAPTCHA) {
                                    setVisiable(imgCodeView);
                                    loadCaptcha();
                                } else {
                                    setGone(imgCodeView);
                                }
                            }
                            ToastUtils2.show(error.message);
                        } catch (Exception e) {
                            ToastUtils2.show("服务器有点忙");
                            Logger.error(e);
                        }
                    }
                });
    }


    private void loginOrRegister(final String phone, final boolean isLogin) {
        // 邀请码输入框是否有内容
        String inviteCode;
        // An invite code is sent only for a registration with a non-empty invite field; otherwise
        // null is passed.
        if (isLogin || TextUtils.isEmpty(inviteEdit.getText())) {
            inviteCode = null;
        } else {
            inviteCode = inviteEdit.getText().toString();
        }
        run(AccountApi2.fastLogin(phone, smsCodeEdit.getText().toString(), inviteCode),
                new HttpCallback<LoginStatusModel>() {

                    @Override
                    public void onSuccess(LoginStatusModel model) {
                        loadingDialog.dismiss();
                        // The phone is stored as the login account name and the login state is set
                        // before the login and registration branches split.
                        UserPrefs.setLoginAcctName(phone);

                        LoginState.update(true);
                        if (isLogin) {
                            ToastUtils2.show("登录成功");
                            MobclickAgent.onEvent(getActivity(), "Login_count");
                            LoginHelper.onLoggedIn();
                        } else {
                            ToastUtils2.show("注册成功");
                            // After registration the password-setup screen is opened; in both
                            // branches this activity then finishes with RESULT_OK.
                            FragmentHostActivity.startFragment(getActivity(), SetLoginPwdFragment.newInstance());
                            MobclickAgent.onEvent(getActivity(), "Register_count");
                            LoginHelper.onRegistered(phone, "", "");
                        }
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String e) {
                        loadingDialog.dismiss();
                        ToastUtils2.show(e);
                    }
                });
    }


    /**
     * 邀请码活动相关
     */
    @Action(value = LoginEventCodes.EVENT_ACCOUNT_SELECTED)
    public void onInviteListReceived(String managerCode, ArrayList<UserProfileModel> iList) {
        // The received list replaces the current one, the captcha view is hidden, and the phone
        // field is filled from managerCode, so the phone listener then checks numbers against the
        // new list.
        inviteList = iList;
        setGone(imgCodeView);
        KeyboardUtils.setFormattedPhone(phoneEdit, managerCode);
    }


}
