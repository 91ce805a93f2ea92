/*
 * Registers a new account by phone number and SMS code. The SMS button first asks the server
 * whether the number exists and requests a code only for unregistered numbers, adding an image
 * captcha when the server returns NEED_CAPTCHA. Submit repeats the existence check and then calls
 * fastLogin with an optional invite code. On success it opens password setup, posts
 * EVENT_FINISH_LOGIN, records login state and finishes the activity with RESULT_OK. smsSent gates
 * submit, and phoneValid and codeValid drive the submit button.
 */
package com.obveren.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.account.R;
import com.obveren.account.config.ServerUrls;
import com.obveren.account.http.model.CaptchaModel;
import com.obveren.account.http.model.ExistenceModel;
import com.obveren.account.http.model.LoginStatusModel;
import com.obveren.account.http.retrofit.AccountApi2;
import com.obveren.account.login.LoginEventCodes;
import com.obveren.account.login.LoginHelper;
import com.obveren.base.session.LoginState;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.web.page.PageRouter;
import com.obveren.base.utils.KeyboardUtils;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestCallback2;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.image.ImageLoader2;
import com.umeng.analytics.MobclickAgent;

import retrofit2.HttpException;

/**
 * 手机注册
 */

public class PhoneRegistFragment extends BaseFragment2 {

    private static final String registInviteCodeKey = "registInviteCode";

    /**
     * Arguments stay non-null but carry no invite code, so initViews sets the invite field to
     * null, which shows as empty.
     */
    public static PhoneRegistFragment newInstance() {
        Bundle args = new Bundle();
        PhoneRegistFragment fragment = new PhoneRegistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pre-fills the invite field with the given code.
     */
    public static PhoneRegistFragment newInstanceWithInviteCode(String inviteCode) {
        Bundle args = new Bundle();
        args.putString(registInviteCodeKey, inviteCode);
        PhoneRegistFragment fragment = new PhoneRegistFragment();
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

    /**
     * Id from the last successful captcha fetch; it stays null until the server asks for a
     * captcha.
     */
    private String captchaId;
    private LoadingDialog2 progressDialog;
    private boolean phoneValid = false;
    private boolean codeValid = false;
    /**
     * Becomes true when an SMS request is actually sent and is never reset; checkPhone(true)
     * refuses to submit before it is set.
     */
    private boolean smsSent = false;

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflates and wires the views only once; later calls reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_regist, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.toolbar_title)).setText("手机号快速注册");

        phoneEdit = findView(R.id.accountRegistPhone);
        imgCodeView = findView(R.id.accountRegistImgView);
        imgCodeEdit = findView(R.id.accountRegistEditImgCode);
        imgCode = findView(R.id.accountRegistImgCode);
        imgCodeLoading = findView(R.id.accountRegistCodeLoading);
        imgCodeFailed = findView(R.id.accountRegistCodeFailed);
        smsCodeEdit = findView(R.id.accountRegistEditCode);
        inviteEdit = findView(R.id.accountLoginSmsInviteEdit);
        smsButton = findView(R.id.accountRegistBtnCode);
        submitButton = findView(R.id.accountRegistSubmit);

        setClickListener(PhoneRegistFragment.this, submitButton, smsButton,
                imgCode, imgCodeFailed);
        setClickListener(PhoneRegistFragment.this, R.id.toolbar_back_btn, R.id.accountRegistRules);

        // 手机输入监听
        phoneEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String s) {
                // Display spaces are removed before the count, so only 11 digits make the phone
                // valid.
                if (s.replace(" ", "").length() == 11) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }

                KeyboardUtils.formatSpacingInput(phoneEdit);
                updateSubmitState();
            }
        });

        smsCodeEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String s) {
                // The SMS code is complete only at exactly 4 characters.
                if (s.length() == 4) {
                    codeValid = true;
                } else {
                    codeValid = false;
                }
                updateSubmitState();
            }
        });

        inviteEdit.setText(getArguments().getString(registInviteCodeKey));

        progressDialog = new LoadingDialog2(getActivity());
    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_back_btn) {
            // The toolbar back button goes through the same confirmation dialog as the system back
            // key.
            onBackpressed();
        } else if (id == R.id.accountRegistSubmit) {
            // 提交注册
            checkPhone(true);
        } else if (id == R.id.accountRegistImgCode || id == R.id.accountRegistCodeFailed) {
            // 点击验证码图片
            requestCaptcha();
        } else if (id == R.id.accountRegistBtnCode) {
            // 短信
            checkPhone(false);
        } else if (id == R.id.accountRegistRules) {
            PageRouter.openWeb(getActivity(), "云帆会员服务协议",
                    ServerUrls.ACCOUNT_SERVER + "appprotocol/yunfan_service.html");
        }
    }

    private void requestCaptcha() {
        // Shows the spinner and hides both the image and the retry view until the fetch finishes.
        setVisiable(imgCodeLoading);
        setGone(imgCode, imgCodeFailed);
        run(AccountApi2.getCaptchaUuid(),
                new HttpCallback<CaptchaModel>() {
                    @Override
                    public void onSuccess(CaptchaModel captchaModel) {
                        captchaId = captchaModel.captchaId;
                        ImageLoader2
                                .load(ServerUrls.ACCOUNT_SERVER + "captcha/captcha.jpeg?id=" + captchaId)
                                .placeholder(R.color.white).error(R.drawable.account_captcha_failed_img).into(imgCode);
                        setVisiable(imgCode);
                        setGone(imgCodeLoading, imgCodeLoading);
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String message) {
                        // Leaves only the clickable failed view, which retries through
                        // onClickSafe.
                        ToastUtils2.show(message);
                        setGone(imgCodeLoading, imgCode);
                        setVisiable(imgCodeFailed);
                    }
                });
    }

    /**
     * The image captcha field plays no part here; phone and SMS code alone enable submit.
     */
    private void updateSubmitState() {
        if (phoneValid && codeValid) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * 检验用户是否已经存在
     */
    private void checkPhone(final boolean isSubmit) {
        // Submit mode requires that an SMS request has been made and shows the progress dialog.
        // SMS mode requires a non-empty phone and disables the SMS button while checking.
        if (isSubmit) {
            if (!smsSent) {
                ToastUtils2.show("请先获取短信验证码");
                return;
            }
            progressDialog.show();
        } else {
            if (TextUtils.isEmpty(phoneEdit.getText())) {
                ToastUtils2.show("请输入手机号");
                return;
            }
            smsButton.setEnabled(false);
        }

        final String phone = phoneEdit.getText().toString().replace(" ", "");

        run(AccountApi2.checkPhoneExist(phone), new HttpCallback<ExistenceModel>() {
            @Override
            public void onSuccess(ExistenceModel existenceModel) {
                // A null body goes through onFailure in both modes, so the dialog or the SMS
                // button is restored and a toast shown.
                if (existenceModel == null) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                } else {
                    // An already registered number stops both flows after undoing the dialog or
                    // button state.
                    if (existenceModel.have) {
                        if (isSubmit) {
                            progressDialog.dismiss();
                        } else {
                            smsButton.setSmsCodeFailed(false);
                        }
                        ToastUtils2.show("该号码已经注册过");
                    } else {
                        // An unregistered number continues to registration when submitting, or to
                        // the SMS request otherwise.
                        if (isSubmit) {
                            register(phone);
                        } else {
                            sendSmsCode(phone);
                        }
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                if (isSubmit) {
                    progressDialog.dismiss();
                } else {
                    smsButton.setSmsCodeFailed(false);
                }
                ToastUtils2.show(message);
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(final String phone) {
        // Set before the result arrives, so submit is allowed even if the SMS request fails.
        smsSent = true;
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
                    // Only HTTP errors change the captcha row: NEED_CAPTCHA reveals it and loads a
                    // new image, and other HTTP errors hide it. Non-HTTP errors only show the
                    // toast.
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
                    // Failures while converting or showing the error are logged, not shown to the
                    // user.
                    Logger.error(e);
                }
            }
        });
    }

    /**
     * 注册
     */
    private void register(final String phone) {

        // Registers through fastLogin using the typed SMS code; the invite code is sent only when
        // the field is non-empty.
        run(AccountApi2.fastLogin(phone, smsCodeEdit.getText().toString(),
                TextUtils.isEmpty(inviteEdit.getText()) ? null : inviteEdit.getText().toString()
        ), new HttpCallback<LoginStatusModel>() {
            @Override
            public void onSuccess(LoginStatusModel loginStatusModel) {
                progressDialog.dismiss();
                ToastUtils2.show("注册成功");

                // 成功之后跳转至设置密码
                FragmentHostActivity.startFragment(getActivity(), SetLoginPwdFragment.newInstance());
                // Notifies event-bus subscribers of EVENT_FINISH_LOGIN after the password-setup
                // screen has been started.
                EventBus.getInstance().post(LoginEventCodes.EVENT_FINISH_LOGIN);
                // 保存登录账号
                UserPrefs.setLoginAcctName(phone);
                MobclickAgent.onEvent(getActivity(), "Register_count");

                LoginState.update(true);

                LoginHelper.onRegistered(phone, "", "");
                // Reports success to the calling activity before this host activity finishes.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                progressDialog.dismiss();
                ToastUtils2.show(message);
            }
        });
    }

    @Override
    public boolean onBackpressed() {
        // Asks before leaving: "放弃" closes the activity and "继续注册" only closes the dialog. Both
        // clear the shared AlertHelper.alertDialog after dismissing it.
        AlertHelper.showAlert(getActivity(), "是否放弃注册？", "放弃", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertHelper.alertDialog.dismiss();
                AlertHelper.alertDialog = null;
                getActivity().finish();
            }
        }, "继续注册", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertHelper.alertDialog.dismiss();
                AlertHelper.alertDialog = null;
            }
        });
        // Returning true consumes the back press, so leaving happens only through the dialog.
        return true;
    }
}
