/*
 * Last step of the authorization flow: the user enters the SMS code sent by the form screen. The
 * order ID and form values arrive as arguments, the masked phone comes from KeyboardUtils, and
 * submit is enabled only for a 6-character code. submitCode sends the code with the current order
 * ID and shows the result in a ResultDialog. The SMS button repeats getAuthenSmsCode with the same
 * values and replaces orderId, so a later submit uses the newest order.
 */
package com.obveren.finance.fragment.cunguan.beijing.authen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.KeyboardUtils;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestCallback2;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.http.mock.ErrorBody;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.WalletApi;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.finance.widget.ResultDialog;

import retrofit2.adapter.rxjava2.HttpException;

public class AuthenSmsFragment extends AutoRefreshFragment {

    private ClearEditText codeEdit;
    private BaseSmsButton smsButton;
    private View submitBtn;
    /**
     * Copied from the arguments. orderId changes when a new code is requested; the others are only
     * re-sent by requestSmsCode.
     */
    private String orderId, name, phone, idNo, cardNo, bankCode, bankName, cardType;
    private LoadingDialog2 progressDialog;

    private static final String KEY_ORDER_ID = "authenOrderId";
    private static final String KEY_NAME = "authenName";
    private static final String KEY_ID_NO = "authenIdNo";
    private static final String KEY_PHONE = "authenPhone";
    private static final String KEY_CARD_NO = "authenCardNo";
    private static final String KEY_BANK_CODE = "authenBankCode";
    private static final String KEY_BANK_NAME = "authenBankName";
    private static final String KEY_CARD_TYPE = "authenCardType";
    /**
     * Guards submitCode against repeated taps while a request is pending.
     */
    private boolean submitting = false;

    public AuthenSmsFragment() {
    }

    public static AuthenSmsFragment newInstance(String orderId, String name, String phone, String idNo,
                                                String cardNo, String bankCode, String bankName, String cardType) {
        Bundle args = new Bundle();
        args.putString(KEY_ORDER_ID, orderId);
        args.putString(KEY_NAME, name);
        args.putString(KEY_ID_NO, idNo);
        args.putString(KEY_PHONE, phone);
        args.putString(KEY_CARD_NO, cardNo);
        args.putString(KEY_BANK_CODE, bankCode);
        args.putString(KEY_BANK_NAME, bankName);
        args.putString(KEY_CARD_TYPE, cardType);
        AuthenSmsFragment fragment = new AuthenSmsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflates once and reuses rootView, so the listener and clicks are wired a single time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_authen_sms, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("北京银行开户", this);
        codeEdit = (ClearEditText) f(R.id.financialAuthenCode);
        smsButton = (BaseSmsButton) f(R.id.financialSmsCodeBtn);
        submitBtn = f(R.id.financialAuthenBtn);
        codeEdit.setClearIcon(true);

        Bundle args = getArguments();
        // Without arguments every value stays null and the phone label is not set.
        if (args != null) {
            setText(f(R.id.financialAuthenPhone), KeyboardUtils.getMaskedUserPhone());
            orderId = args.getString(KEY_ORDER_ID);
            phone = args.getString(KEY_PHONE);
            idNo = args.getString(KEY_ID_NO);
            name = args.getString(KEY_NAME);
            cardNo = args.getString(KEY_CARD_NO);
            bankCode = args.getString(KEY_BANK_CODE);
            bankName = args.getString(KEY_BANK_NAME);
            cardType = args.getString(KEY_CARD_TYPE);
        }

        codeEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Submit is enabled only at exactly 6 characters; any other length disables it.
                if (text.length() == 6) {
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setEnabled(false);
                }
            }
        });

        setClickListener(this, submitBtn, smsButton);

        progressDialog = new LoadingDialog2(getActivity());
        // Starts disabled; the form screen's request already produced the first code.
        smsButton.setEnabled(false);
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        int id = v.getId();
        if (id == R.id.financialSmsCodeBtn) {
            // 获取验证码
            requestSmsCode();
        } else if (id == R.id.financialAuthenBtn) {
            // 提交
            submitCode();
        }
    }

    private void requestSmsCode() {
        // 重试授权接口
        smsButton.setEnabled(false);
        run(WalletApi.getAuthenSmsCode(name, idNo, phone, cardNo, bankCode, bankName, cardType), new RequestCallback2<String>() {
            @Override
            public void onSuccess(String response) {
                ToastUtils2.show("验证码已发送至手机" + phone + "，请注意查收");
                // The new order ID replaces the old one, so submitCode checks the code against the
                // latest request.
                orderId = response;
            }

            @Override
            public void onError(Throwable e) {
                smsButton.setSmsCodeFailed(false);
                try {
                    // Treats the error as an HTTP error with a JSON ErrorBody. A different error
                    // type or an unreadable body is only logged, and no message is shown.
                    HttpException response = (HttpException) e;
                    ErrorBody errorBody = new Gson().fromJson(response.response().errorBody().string(), ErrorBody.class);
                    if (response.code() == 400 && "518001".equals(errorBody.code)) {
                        // 错误码 518001 时弹出结果提示
                        submitting = false;
                        progressDialog.dismiss();
                        new ResultDialog(getActivity(), true, errorBody.message).show();
                    } else {
                        ToastUtils2.show(errorBody.message);
                    }
                } catch (Exception e1) {
                    Logger.error(e1);
                }
            }
        });
    }

    private void submitCode() {
        // Ignores taps while a submission is pending. Both callbacks reset the flag and dismiss
        // the loader.
        if (!submitting) {
            submitting = true;
            progressDialog.show();
            // Sends the code text as typed together with the most recent order ID.
            run(WalletApi.submitAuthenSmsCode(codeEdit.getText().toString(), orderId), new HttpCallback<EmptyResponse>() {
                @Override
                public void onSuccess(EmptyResponse response) {
                    submitting = false;
                    progressDialog.dismiss();
                    // 提示授权结果
                    new ResultDialog(getActivity(), false, "").show();
                }

                @Override
                public void onFailure(ServerResultCode code, String msg) {
                    submitting = false;
                    progressDialog.dismiss();
                    // 提示授权结果
                    new ResultDialog(getActivity(), msg).show();
                }
            });
        }
    }
}
