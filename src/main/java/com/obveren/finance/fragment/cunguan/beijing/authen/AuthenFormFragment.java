/*
 * Collects a user's real-name and bank-card details, checks each field as it is typed, and starts
 * the authorization flow that continues on the SMS screen. Values passed to newInstance prefill
 * the form: a prefilled name or ID is shown read-only, and an empty one gets an editable input
 * with its own validator. Each validator sets a boolean flag and calls updateSubmitState, which
 * enables the submit button only when all four flags and the agreement checkbox are true.
 * Submitting runs queryBankInfo only if bank data is missing, then precheckBank, then
 * submitAuthen, and these share the submitting flag and the loading dialog. On success the screen
 * is replaced by AuthenSmsFragment, which receives the returned string and the form values.
 */
package com.obveren.finance.fragment.cunguan.beijing.authen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.KeyboardUtils;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestCallback2;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.http.mock.ErrorBody;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.finance.R;
import com.obveren.finance.api.BankApi;
import com.obveren.finance.api.WalletApi;
import com.obveren.finance.api.result.ApiResult;
import com.obveren.finance.api.model.FinancialBankInfoModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.widget.ConfirmInfoDialog;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.finance.widget.ResultDialog;

import retrofit2.adapter.rxjava2.HttpException;

public class AuthenFormFragment extends AutoRefreshFragment {

    /**
     * Argument keys written by newInstance and read back in initViews; they must match on both
     * sides.
     */
    private static final String KEY_NAME = "authenName";
    private static final String KEY_ID_NO = "authenIdNo";
    private static final String KEY_PHONE = "authenPhone";
    private static final String KEY_BANK_NO = "authenBankNo";
    private static final String KEY_BANK_CODE = "authenBankCode";
    private static final String KEY_BANK_NAME = "authenBankName";
    private static final String KEY_BANK_LOGO = "authenBankLogo";
    private static final String KEY_CARD_TYPE = "authenCardType";
    private View nameEditView, ruleView;
    private View nameEditViewNew;
    private TextView nameEditNew;
    private ClearEditText nameEdit;
    private View idEditView;
    private View idEditViewNew;
    private TextView idEditNew;
    private ClearEditText idEdit;
    private ClearEditText bankEdit;
    private View bankInfoView;
    private ImageView bankLogoImg;
    private TextView bankInfoEdit;
    private ClearEditText phoneEdit;
    private TextView noticeText;
    private View submitBtn;
    private View ruleLink;
    /**
     * Current form values: seeded from the arguments, overwritten by the text listeners and by a
     * successful bank lookup, and sent as they stand by submitAuthen.
     */
    private String name, idNo, phone, bankNo, bankCode, bankName, bankLogo, cardType;
    /**
     * One flag per input. Each is set by its text listener or by prefilling, and updateSubmitState
     * reads all of them.
     */
    private boolean nameValid = false, idValid = false, bankValid = false, phoneValid = false;
    /**
     * The agreement starts checked, so at first only the four field flags decide whether submit is
     * enabled.
     */
    private boolean ruleAgreed = true;
    private LoadingDialog2 progressDialog;

    /**
     * Set when a submit chain starts and cleared on every path that ends it, so repeated taps
     * cannot start a second chain while requests are in flight.
     */
    private boolean submitting = false;
    /**
     * True when the name arrived prefilled. Submit then skips the confirmation dialog that
     * otherwise asks the user to check name and ID first.
     */
    private boolean nameFromServer = false;

    public AuthenFormFragment() {
    }

    public static AuthenFormFragment newInstance(String name, String idNo, String phone, String bankNo,
                                                 String bankCode, String bankName, String bankLogo, String cardType) {
        Bundle args = new Bundle();
        args.putString(KEY_NAME, name);
        args.putString(KEY_ID_NO, idNo);
        args.putString(KEY_PHONE, phone);
        args.putString(KEY_BANK_NO, bankNo);
        args.putString(KEY_BANK_CODE, bankCode);
        args.putString(KEY_BANK_NAME, bankName);
        args.putString(KEY_BANK_LOGO, bankLogo);
        args.putString(KEY_CARD_TYPE, cardType);
        AuthenFormFragment fragment = new AuthenFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires the view only once and reuses rootView afterwards, so listeners are
        // not attached a second time when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_authen, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("北京银行开户", "支持银行", this);
        ((TextView) f(R.id.toolbar_right_txt)).setTextColor(Color.parseColor("#f25a2b"));
        nameEditView = f(R.id.financialNameEditView);
        nameEdit = (ClearEditText) f(R.id.financialNameEdit);
        nameEditViewNew = f(R.id.financialNameEditViewNew);
        nameEditNew = (TextView) f(R.id.financialNameEditNew);
        idEditView = f(R.id.financialIdEditView);
        idEdit = (ClearEditText) f(R.id.financialIdEdit);
        idEditViewNew = f(R.id.financialIdEditViewNew);
        idEditNew = (TextView) f(R.id.financialIdEditNew);
        bankEdit = (ClearEditText) f(R.id.financialBankEdit);
        bankInfoView = f(R.id.financialBankInfoView);
        bankLogoImg = (ImageView) f(R.id.financialBankLogoImg);
        bankInfoEdit = (TextView) f(R.id.financialBankInfoEdit);
        phoneEdit = (ClearEditText) f(R.id.financialPhoneEdit);
        noticeText = (TextView) f(R.id.financialAuthenNotice);
        submitBtn = f(R.id.financialAuthenBtn);
        ruleView = f(R.id.financialAuthenRuleView);
        ruleLink = f(R.id.financialAuthenRule);
        setClickListener(this, submitBtn, ruleView, ruleLink);

        // Assumes arguments exist, so the fragment has to be built through newInstance.
        Bundle args = getArguments();
        name = args.getString(KEY_NAME);
        idNo = args.getString(KEY_ID_NO);
        phone = args.getString(KEY_PHONE);
        bankNo = args.getString(KEY_BANK_NO);
        bankCode = args.getString(KEY_BANK_CODE);
        bankName = args.getString(KEY_BANK_NAME);
        bankLogo = args.getString(KEY_BANK_LOGO);
        cardType = args.getString(KEY_CARD_TYPE);

        phoneEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Spaces are stripped before counting, because formatSpacingInput puts spaces into
                // the field. Exactly 11 remaining characters is valid; otherwise phone keeps the
                // last valid value but the flag turns false.
                if (text.replace(" ", "").length() == 11) {
                    phone = text.replace(" ", "");
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                updateSubmitState();
                KeyboardUtils.formatSpacingInput(phoneEdit);
            }
        });
        bankEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Works on the digits only. When they differ from the last accepted number, the
                // cached bank code, name and card type are cleared, so the next submit runs a
                // fresh lookup instead of reusing data for a different card.
                String s = text.toString().trim().replace(" ", "");
                if (!s.equals(bankNo)) {
                    bankCode = null;
                    bankName = null;
                    cardType = null;
                }
                // Accepts 15 to 19 characters, matching the notice shown on focus loss. bankNo is
                // updated only when the length is in range.
                if (s.length() > 14 && s.length() < 20) {
                    bankNo = s;
                    bankValid = true;
                } else {
                    bankValid = false;
                }
                updateSubmitState();
                // Regroups the digits into blocks of four, e.g. "1234567890123456" becomes "1234
                // 5678 9012 3456". The trailing space that appears when the length is a multiple
                // of four is cut off.
                if (s.length() >= 4) {
                    bankEdit.removeTextChangedListener(bankEdit);
                    String tmp = "";
                    for (int i = 0; i < s.length(); i++) {
                        tmp += s.charAt(i);
                        if ((i + 1) % 4 == 0) {
                            tmp += " ";
                        }
                    }
                    if (tmp.endsWith(" ")) {
                        tmp = tmp.substring(0, tmp.length() - 1);
                    }
                    bankEdit.setText(tmp);
                    bankEdit.addTextChangedListener(bankEdit);
                    // setText puts the cursor back at the start, so it is moved to the end to let
                    // typing continue.
                    bankEdit.setSelection(bankEdit.getText().toString().length());
                }
            }
        });
        bankEdit.setFocusChangeListener(new ClearEditText.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean focus) {
                // Acts only when focus is lost. A valid number is looked up in the background with
                // no loader and no submit; an invalid one shows the length notice and hides the
                // bank panel.
                if (!focus) {
                    if (bankValid) {
                        queryBankInfo(false);
                    } else {
                        setText(noticeText, "银行卡号为15-19位数字，请重新输入");
                        setVisiable(noticeText);
                        setGone(bankInfoView);
                    }
                }
            }
        });

        // A prefilled name counts as valid straight away and is shown in the read-only view. The
        // editable view is hidden and gets no listener.
        if (!TextUtils.isEmpty(name)) {
            setGone(nameEditView);
            setText(nameEditNew, name);
            nameValid = true;
            nameFromServer = true;
        } else {
            nameFromServer = false;
            setGone(nameEditViewNew);
            nameEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
                @Override
                public void onTextChanged(String text) {
                    // A typed name is valid at 1 to 5 characters; an empty or longer value clears
                    // the flag.
                    if (text.length() > 0 && text.length() < 6) {
                        name = text;
                        nameValid = true;
                    } else {
                        nameValid = false;
                    }
                    updateSubmitState();
                }
            });
        }

        if (!TextUtils.isEmpty(idNo)) {
            setGone(idEditView);
            setText(idEditNew, idNo);
            idValid = true;
        } else {
            setGone(idEditViewNew);
            idEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
                @Override
                public void onTextChanged(String text) {
                    // A typed ID is valid only at exactly 15 or 18 characters.
                    if (15 == text.length() || 18 == text.length()) {
                        idNo = text;
                        idValid = true;
                    } else {
                        idValid = false;
                    }
                    updateSubmitState();
                }
            });
        }

        // A prefilled card number is marked valid without the length check. The bank panel is
        // shown only if a bank name was passed too.
        if (!TextUtils.isEmpty(bankNo)) {
            bankValid = true;
            bankEdit.setText(bankNo);
            if (!TextUtils.isEmpty(bankName)) {
                if (!TextUtils.isEmpty(bankLogo)) {
                    ImageLoader2.display(bankLogo, bankLogoImg);
                }
                bankInfoEdit.setText(bankName);
                setVisiable(bankInfoView);
            }
        }

        if (!TextUtils.isEmpty(phone)) {
            phoneValid = true;
            KeyboardUtils.setFormattedPhone(phoneEdit, phone);
        }

        // Sets the button from the prefilled flags, because the listeners have not run yet.
        updateSubmitState();

        // Created after the listeners; every submit path below shows and dismisses this dialog.
        progressDialog = new LoadingDialog2(getActivity());
    }

    private void updateSubmitState() {
        // Enabled only when every field flag and the agreement flag are true; any false value
        // disables it.
        if (nameValid && idValid && bankValid && phoneValid && ruleAgreed) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }
    }

    /**
     * With showLoading true this is part of a submit chain: success goes on to precheckBank and
     * failure ends the chain. With false it is the focus-loss lookup and only updates the bank
     * panel and notice.
     */
    private void queryBankInfo(final boolean showLoading) {
        if (showLoading) {
            progressDialog.show();
        }
        run(BankApi.getBankInfo(bankNo), new HttpCallback<ApiResult<FinancialBankInfoModel>>() {
            @Override
            public void onSuccess(ApiResult<FinancialBankInfoModel> response) {
                // In the background lookup a null data body changes nothing; only the submit chain
                // reports it and ends.
                if (response.data == null) {
                    if (showLoading) {
                        submitting = false;
                        progressDialog.dismiss();
                        ToastUtils2.show("服务器有点忙");
                    }
                } else {
                    // 查询成功回填数据
                    bankNo = response.data.cardno;
                    // The server's card number replaces the typed one. Filling these three fields
                    // lets a later submit skip the lookup.
                    bankCode = response.data.bankCode;
                    bankName = response.data.bankName;
                    cardType = response.data.cardType;
                    ImageLoader2.display(response.data.bankLogoApp, bankLogoImg);
                    bankInfoEdit.setText(bankName);
                    setGone(noticeText);
                    setVisiable(bankInfoView);
                    if (showLoading) {
                        precheckBank();
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                if (showLoading) {
                    submitting = false;
                    progressDialog.dismiss();
                    ToastUtils2.show(msg);
                }
                // In both modes a failed lookup clears the bank data, so the next submit queries
                // again and the panel is hidden behind the unsupported-bank notice.
                bankCode = null;
                bankName = null;
                cardType = null;
                setText(noticeText, "对不起，暂不支持该银行，请换卡重试");
                setVisiable(noticeText);
                setGone(bankInfoView);
            }
        });
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        int id = v.getId();
        if (R.id.toolbar_right_txt == id) {
            UrlRouter.open(getActivity(), "https://bank-portal.example/app/bank/list");
        } else if (R.id.financialAuthenBtn == id) {
            // A prefilled name goes straight to submission. A typed name first shows a
            // confirmation dialog with name and ID, whose button starts the same chain.
            if (nameFromServer) {
                // 提交
                if (!submitting) {
                    submitting = true;
                    // The lookup runs only if bank code, card type or bank name is empty.
                    // Otherwise the loader is shown here because precheckBank does not show it
                    // itself.
                    if (TextUtils.isEmpty(bankCode) || TextUtils.isEmpty(cardType) || TextUtils.isEmpty(bankName)) {
                        queryBankInfo(true);
                    } else {
                        progressDialog.show();
                        precheckBank();
                    }
                }
            } else {
                ConfirmInfoDialog dialog = new ConfirmInfoDialog(getActivity());
                dialog.setContent("实名信息提交后不可修改", name, idNo);
                dialog.setSubmitListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes before the guard check, so a second confirm while a
                        // chain is running only closes the dialog.
                        dialog.dismiss();
                        if (!submitting) {
                            submitting = true;
                            if (TextUtils.isEmpty(bankCode) || TextUtils.isEmpty(cardType) || TextUtils.isEmpty(bankName)) {
                                queryBankInfo(true);
                            } else {
                                progressDialog.show();
                                precheckBank();
                            }
                        }
                    }
                });
                dialog.show();
            }
        } else if (R.id.financialAuthenRuleView == id) {
            // Toggles the agreement and swaps the checkbox icon, then re-evaluates submit, since
            // ruleAgreed is one of the five flags.
            if (ruleAgreed) {
                ruleAgreed = false;
                ((TextView) f(R.id.financialAuthenRuleCheck)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_authen_unchecked, 0, 0, 0);
            } else {
                ruleAgreed = true;
                ((TextView) f(R.id.financialAuthenRuleCheck)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_authen_checked, 0, 0, 0);
            }
            updateSubmitState();
        } else if (R.id.financialAuthenRule == id) {
            // 服务协议
            UrlRouter.open(getActivity(), "https://finance-portal.example/app/protocol/account");
        }
    }

    // 预检银行是否支持开户
    private void precheckBank() {
        // Checks the bank code found by the lookup. Success moves on to submitAuthen, which
        // dismisses the loader itself.
        run(WalletApi.checkBankSupport(bankCode), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse response) {
                submitAuthen();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                // 预检失败，终结单次开户流程。
                submitting = false;
                progressDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }

    private void submitAuthen() {
        // Sends every form value. The success string is passed as the first argument of
        // AuthenSmsFragment, which keeps it as the order ID for code submission.
        run(WalletApi.getAuthenSmsCode(name, idNo, phone, bankNo, bankCode, bankName, cardType), new RequestCallback2<String>() {
            @Override
            public void onSuccess(String response) {
                // Resets the guard and loader before navigating, so this screen is usable again if
                // the user comes back.
                submitting = false;
                progressDialog.dismiss();
                // 跳转到短信验证
                replaceFragmentNeedToStack(
                        AuthenSmsFragment.newInstance(response, name, phone, idNo, bankNo, bankCode, bankName, cardType));
            }

            @Override
            public void onError(Throwable e) {
                submitting = false;
                progressDialog.dismiss();
                // A LogicException shows its own message. Any other error is treated as an HTTP
                // error whose body is parsed as JSON into ErrorBody; if the cast, body read or
                // parse throws, the catch shows a generic busy message.
                try {
                    if (e instanceof ErrorConvertor.LogicException) {
                        ToastUtils2.show(((ErrorConvertor.LogicException) e).getMessage());
                    } else {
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
                    }
                } catch (Exception e1) {
                    // Logs the parse failure; the guard and loader were already reset above.
                    Logger.error(e1);
                    ToastUtils2.show("服务器有点忙");
                }
            }
        });
    }
}
