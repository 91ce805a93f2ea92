/*
 * Lets the user turn fingerprint payment on or off for up to three channels, ll, bjcg and e-card,
 * each with its own row and switch. A channel counts as enabled when its saved pay password in
 * UserPrefs is non-empty, and disabling it stores an empty string. Enabling runs a fixed chain: a
 * fingerprint dialog, then a trade-password dialog, then a server check of that password. Only a
 * successful check saves the password. Failures, cancels and rejections along the way slide the
 * switch back off, and all three channels share one loading dialog.
 */
package com.obveren.taiheapp.module.finance.activity.fingerprint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brateria.android.common.widget.SlipButton;
import com.brateria.android.common.widget.dialog.AlertHelper;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.util.http.Callback;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.FingerprintDialog;
import com.obveren.base.utils.CryptoUtils;
import com.obveren.base.utils.EventRegistry;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.WalletApi;
import com.obveren.finance.api.model.VerifyPwdModel;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.finance.widget.TradePasswordDialog;
import com.obveren.taiheapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay by fingerprint
 */
public class FingerprintPayFragment extends BaseFragment2 {

    /**
     * Argument keys. Each boolean decides whether that channel's row is shown and its switch wired
     * up.
     */
    private static final String LL_PAYPWD_KEY = "llPaypwd";
    private static final String BJCG_PAYPWD_KEY = "bjcgPaypwd";
    private static final String ECARD_PAYPWD_KEY = "ecardPaypwd";

    private SlipButton llSlipButton;
    private SlipButton bjcgSlipButton;
    private SlipButton ecardSlipButton;
    /**
     * Created at the end of initViews. It is shown while any of the three password checks is
     * running.
     */
    private LoadingDialog2 loadingDialog;

    /**
     * This is the only place the arguments are set, and initViews reads getArguments() without a
     * null check. The fragment therefore has to be built through this method.
     */
    public static FingerprintPayFragment newInstance(boolean llPayPwd, boolean bjcgPayPwd,
                                                     boolean ecardPwd) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(LL_PAYPWD_KEY, llPayPwd);
        bundle.putBoolean(BJCG_PAYPWD_KEY, bjcgPayPwd);
        bundle.putBoolean(ECARD_PAYPWD_KEY, ecardPwd);
        FingerprintPayFragment fragment = new FingerprintPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflates and wires the view only while rootView is null; later calls return the cached
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_fingerprint_setting_paypwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        EventRegistry.register("指纹支付", this);

        ecardSlipButton = (SlipButton) findView(R.id.fingerprintPayEcardSlipBtn);
        llSlipButton = (SlipButton) findView(R.id.fingerprintPayLlSlipBtn);
        bjcgSlipButton = (SlipButton) findView(R.id.fingerprintPayBjcgSlipBtn);

        Bundle bundle = getArguments();

        // setVisiable runs only for channels flagged in the arguments, and only their switches get
        // a listener.
        if (bundle.getBoolean(LL_PAYPWD_KEY)) {
            setVisiable(R.id.fingerprintPayLl);

            // The switch starts on when an ll password is already stored. The bjcg and e-card rows
            // below follow the same rule.
            llSlipButton.setHistoryChosen(!TextUtils.isEmpty(UserPrefs.getFingerprintPayLianlian()));
            llSlipButton.setOnChangedListener(new SlipButton.OnChangedListener() {
                @Override
                public void onChanged(boolean slipButtonChange) {
                    toggleLlPay(slipButtonChange);
                }
            });
        }
        if (bundle.getBoolean(BJCG_PAYPWD_KEY)) {
            setVisiable(R.id.fingerprintPayBjcg);

            bjcgSlipButton.setHistoryChosen(!TextUtils.isEmpty(UserPrefs.getFingerprintPayBjcg()));
            bjcgSlipButton.setOnChangedListener(new SlipButton.OnChangedListener() {
                @Override
                public void onChanged(boolean slipButtonChange) {
                    toggleBjcgPay(slipButtonChange);
                }
            });
        }
        if (bundle.getBoolean(ECARD_PAYPWD_KEY)) {
            setVisiable(R.id.fingerprintPayEcard);

            ecardSlipButton.setHistoryChosen(!TextUtils.isEmpty(UserPrefs.getFingerprintPayEcard()));
            ecardSlipButton.setOnChangedListener(new SlipButton.OnChangedListener() {
                @Override
                public void onChanged(boolean slipButtonChange) {
                    toggleEcardPay(slipButtonChange);
                }
            });
        }

        loadingDialog = new LoadingDialog2(getActivity());
    }

    /**
     * Turning on starts the chain only when no e-card password is saved, and turning off asks for
     * confirmation only when one is saved. Switching into the state that is already stored does
     * nothing.
     */
    private void toggleEcardPay(boolean slipButtonChange) {
        if (slipButtonChange) {
            if (TextUtils.isEmpty(UserPrefs.getFingerprintPayEcard())) {
                // Mode 7 is used here, 5 for bjcg and 3 for ll. A successful scan moves on to the
                // password step.
                FingerprintDialog dlg = new FingerprintDialog(getActivity(), 7, new FingerprintDialog.Callback2() {
                    @Override
                    public void success() {
                        setEcardPayPassword();
                    }

                    @Override
                    public void fail(int reason) {
                        // Only reason 1 shows a toast; for every reason the switch goes back off.
                        if (1 == reason)
                            ToastUtils2.show("e卡指纹支付开启失败");
                        ecardSlipButton.setHistoryChosen(false);
                    }
                });
                dlg.show();
            }
        } else {
            if (!TextUtils.isEmpty(UserPrefs.getFingerprintPayEcard())) {
                AlertHelper.showConfirm(getActivity(), "确定关闭e卡指纹支付?", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel puts the switch back on, because the password is still stored.
                        ecardSlipButton.setHistoryChosen(true);
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                    }
                }, "关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils2.show("e卡指纹支付关闭成功");
                        // The empty string is the disabled marker that the TextUtils.isEmpty
                        // checks above look for.
                        UserPrefs.setFingerprintPayEcard("");
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                    }
                });
            }
        }
    }

    /**
     * Second step for the e-card channel. The password is sent as typed to
     * AccountApi.checkPaymentPassword and saved only when the JSON reply has result true.
     */
    private void setEcardPayPassword() {
        TradePasswordDialog dlg = new TradePasswordDialog(getActivity(), false, false, true);
        dlg.setListener(new TradePasswordDialog.PasswordListener() {
            @Override
            public void onSubmit(final String password) {
                // The password dialog closes before the request is sent. loadingDialog covers the
                // wait, and each callback dismisses it first.
                dlg.dismiss();
                loadingDialog.show();
                AccountApi.checkPaymentPassword(password, new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        loadingDialog.dismiss();
                        try {
                            // data is expected to be a JSON string such as {"result":true}. A
                            // missing result key or text that is not JSON throws JSONException and
                            // ends in the catch below.
                            JSONObject obj = new JSONObject((String) data);
                            if (obj.getBoolean("result")) {
                                UserPrefs.setFingerprintPayEcard(password);
                                ToastUtils2.show("e卡指纹支付开启成功");
                            } else {
                                ecardSlipButton.setHistoryChosen(false);
                                String times;
                                // On rejection the server's remainTimes text is shown as it is.
                                // optString returns an empty string when the key is absent, and
                                // then nothing is shown.
                                if (!TextUtils.isEmpty(times = obj.optString("remainTimes"))) {
                                    ToastUtils2.show(times);
                                }
                            }
                        } catch (JSONException e) {
                            ToastUtils2.show("e卡指纹支付开启失败");
                            ecardSlipButton.setHistoryChosen(false);
                            ErrorReporter.report(e);
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        loadingDialog.dismiss();
                        ToastUtils2.show(s);
                        ecardSlipButton.setHistoryChosen(false);
                    }
                });
            }

            @Override
            public void onCancel() {
                // Cancelling the password step counts as a failed enable, so it shows the failure
                // toast and resets the switch.
                dlg.dismiss();
                ToastUtils2.show("e卡指纹支付开启失败");
                ecardSlipButton.setHistoryChosen(false);
            }
        });
        dlg.showWithMessage("请输入e卡支付密码");
    }

    private void toggleBjcgPay(boolean slipButtonChange) {
        if (slipButtonChange) {
            if (TextUtils.isEmpty(UserPrefs.getFingerprintPayBjcg())) {
                FingerprintDialog dlg = new FingerprintDialog(getActivity(), 5, new FingerprintDialog.Callback2() {
                    @Override
                    public void success() {
                        setBjcgPayPassword();
                    }

                    @Override
                    public void fail(int reason) {
                        if (1 == reason)
                            ToastUtils2.show("存管指纹支付开启失败");
                        bjcgSlipButton.setHistoryChosen(false);
                    }
                });
                dlg.show();
            }
        } else {
            if (!TextUtils.isEmpty(UserPrefs.getFingerprintPayBjcg())) {
                AlertHelper.showConfirm(getActivity(), "确定关闭存管指纹支付?", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bjcgSlipButton.setHistoryChosen(true);
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                    }
                }, "关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils2.show("存管指纹支付关闭成功");
                        UserPrefs.setFingerprintPayBjcg("");
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                    }
                });
            }
        }
    }

    /**
     * The same second step for bjcg. It goes through run() with WalletApi.verifyPayPwd, and the
     * typed VerifyPwdModel's success field decides whether the password is saved.
     */
    private void setBjcgPayPassword() {
        TradePasswordDialog dlg = new TradePasswordDialog(getActivity(), false, false, true);
        dlg.setListener(new TradePasswordDialog.PasswordListener() {
            @Override
            public void onSubmit(final String password) {
                dlg.dismiss();
                loadingDialog.show();
                run(WalletApi.verifyPayPwd(password), new HttpCallback<VerifyPwdModel>() {
                    @Override
                    public void onSuccess(VerifyPwdModel data) {
                        // A null body is routed into onFailure with UNKNOWN_ERROR, so the loading
                        // dialog and the switch are reset there. That is why loadingDialog.dismiss
                        // sits only in the else branch.
                        if (data == null)
                            onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                        else {
                            loadingDialog.dismiss();
                            if (data.success) {
                                UserPrefs.setFingerprintPayBjcg(password);
                                ToastUtils2.show("存管指纹支付开启成功");
                            } else {
                                bjcgSlipButton.setHistoryChosen(false);
                                // On a rejection the server's message explains why, and the
                                // password is not saved.
                                ToastUtils2.show(data.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String msg) {
                        loadingDialog.dismiss();
                        ToastUtils2.show(msg);
                        bjcgSlipButton.setHistoryChosen(false);
                    }
                });
            }

            @Override
            public void onCancel() {
                dlg.dismiss();
                ToastUtils2.show("存管指纹支付开启失败");
                bjcgSlipButton.setHistoryChosen(false);
            }
        });
        dlg.showWithMessage("请输入存管支付密码");
    }

    /**
     * Same pattern as the e-card toggle, using the ll password and mode 3.
     */
    private void toggleLlPay(boolean slipButtonChange) {
        if (slipButtonChange) {
            if (TextUtils.isEmpty(UserPrefs.getFingerprintPayLianlian())) {
                FingerprintDialog dlg = new FingerprintDialog(getActivity(), 3, new FingerprintDialog.Callback2() {
                    @Override
                    public void success() {
                        setLlPayPassword();
                    }

                    @Override
                    public void fail(int reason) {
                        if (1 == reason)
                            ToastUtils2.show("第三方指纹支付开启失败");
                        llSlipButton.setHistoryChosen(false);
                    }
                });
                dlg.show();
            }
        } else {
            if (!TextUtils.isEmpty(UserPrefs.getFingerprintPayLianlian())) {
                AlertHelper.showConfirm(getActivity(), "确定关闭第三方指纹支付?", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        llSlipButton.setHistoryChosen(true);
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                    }
                }, "关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils2.show("第三方指纹支付关闭成功");
                        UserPrefs.setFingerprintPayLianlian("");
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                    }
                });
            }
        }
    }

    /**
     * The ll step builds its password dialog with different flags from the other two. It encrypts
     * the password with CryptoUtils before sending it to FinanceApi.verifyPayPassword.
     */
    private void setLlPayPassword() {
        final TradePasswordDialog dlg = new TradePasswordDialog(getActivity(), false, true, false);
        dlg.setListener(new TradePasswordDialog.PasswordListener() {
            @Override
            public void onSubmit(final String password) {
                dlg.dismiss();
                // pwd starts as the typed text. If encrypt throws, the exception is only logged
                // and that typed text is sent instead.
                String pwd = password;
                try {
                    pwd = CryptoUtils.encrypt(password);
                } catch (Exception e) {
                    Logger.e(e);
                }
                loadingDialog.show();
                // EmptyResponse carries no result flag, so any onSuccess counts as an accepted
                // password.
                run(FinanceApi.verifyPayPassword(pwd), new HttpCallback<EmptyResponse>() {
                    @Override
                    public void onSuccess(EmptyResponse ignored) {
                        loadingDialog.dismiss();
                        // The value saved is the typed password, not the encrypted pwd, the same
                        // as the other two channels.
                        UserPrefs.setFingerprintPayLianlian(password);
                        ToastUtils2.show("第三方指纹支付开启成功");
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String msg) {
                        loadingDialog.dismiss();
                        ToastUtils2.show(msg);
                        llSlipButton.setHistoryChosen(false);
                    }
                });
            }

            @Override
            public void onCancel() {
                dlg.dismiss();
                ToastUtils2.show("第三方指纹支付开启失败");
                llSlipButton.setHistoryChosen(false);
            }
        });
        dlg.showWithMessage("请输入第三方支付密码");
    }

}
