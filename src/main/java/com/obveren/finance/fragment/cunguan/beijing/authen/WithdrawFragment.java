/*
 * Runs a withdrawal form whose arguments carry the balance, the available amount and the bank name
 * and number. The amount field is filtered, clamped to availableAmount and mirrored into a display
 * text; the submit button is enabled only while the field is non-empty. Submitting a positive
 * amount goes through FingerprintAuth.authenticate, which either calls withdraw with the stored
 * fingerprint pay value or falls back to showPasswordDialog. withdraw posts WalletApi.postWithdraw
 * and on success opens ResultFragment with type 4134 and finishes. On a particular 400 error while
 * fingerprint pay is active, it clears the stored value and offers to re-enter the password.
 */
package com.obveren.finance.fragment.cunguan.beijing.authen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.KeyboardUtils;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.RequestCallback2;
import com.obveren.core.http.mock.ErrorBody;
import com.obveren.core.util.ClickUtils;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.WalletApi;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.AmountInputFilter;
import com.obveren.finance.utils.FingerprintAuth;
import com.obveren.finance.widget.TradePasswordDialog;

import retrofit2.adapter.rxjava2.HttpException;

/**
 * 北京存管提现页
 */
public class WithdrawFragment extends AutoRefreshFragment {
    /**
     * MODEL_ARG holds the balance double, not a model object.
     */
    private static final String MODEL_ARG = "withdrawModel";
    private static final String AVAIL_ARG = "withdrawAvail";
    private static final String BANK_NAME_ARG = "withdrawBankName";
    private static final String BANK_NO_ARG = "withdrawBankNo";

    private ClearEditText amountEdit;

    /**
     * Set only in showPasswordDialog to block a second password dialog; cleared on cancel and in
     * both withdraw callbacks.
     */
    private boolean submitting = false;
    /**
     * Read from the arguments in initViews and clamped to zero or more; it caps the typed amount
     * and fills the withdraw-all action.
     */
    private double availableAmount;
    /**
     * Created once in initViews and shared by FingerprintAuth.authenticate and withdraw, which
     * shows and dismisses it around the request.
     */
    private LoadingDialog2 waitingDialog;

    public static WithdrawFragment newInstance(double balance, double available, String bankName, String bankNo) {

        Bundle args = new Bundle();
        args.putDouble(MODEL_ARG, balance);
        args.putDouble(AVAIL_ARG, available);
        args.putString(BANK_NAME_ARG, bankName);
        args.putString(BANK_NO_ARG, bankNo);

        WithdrawFragment fragment = new WithdrawFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_withdraw, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        EventRegistry.register("", this);

        amountEdit = (ClearEditText) findView(R.id.financialBjcgWithdrawEdit);

        Bundle args = getArguments();
        String bankNo = args.getString(BANK_NO_ARG);
        String bankLastNo = bankNo;
        // Only the last four digits are shown when the number is longer than four characters:
        // "6222001234567890" becomes "7890"; shorter numbers are shown whole.
        if (!TextUtils.isEmpty(bankNo) && bankNo.length() > 4) {
            bankLastNo = bankNo.substring(bankNo.length() - 4, bankNo.length());
        }

        setText(findView(R.id.financiakBjcgWithdrawBankName), args.getString(BANK_NAME_ARG) + "(" + bankLastNo + ")");

        availableAmount = args.getDouble(AVAIL_ARG);
        // A negative available amount is treated as zero, so neither the hint nor the clamp ever
        // goes below zero.
        if (availableAmount < 0) {
            availableAmount = 0;
        }

        // This label is filled from the balance argument, while the hint and the clamp use
        // availableAmount.
        setText(findView(R.id.financialBjcgWithdrawAvailableText), MoneyUtils.format(args.getDouble(MODEL_ARG)));

        amountEdit.setHint("\u672c\u6b21\u6700\u591a\u53ef\u63d0\u73b0" + MoneyUtils.format(availableAmount) + "");
        // AmountInputFilter restricts the characters, and the length filter caps the text at 12
        // characters.
        amountEdit.setFilters(new InputFilter[]{new AmountInputFilter(), new InputFilter.LengthFilter(12)});
        amountEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String text) {
                // Amounts above the limit are clamped: with availableAmount 100 and input "150",
                // shouldPay becomes 100 and the field is reset to the formatted 100; that text no
                // longer exceeds the limit, so a further change callback does not clamp again.
                if (text.length() > 0) {
                    findView(R.id.financiakBjcgWithdrawBtn).setEnabled(true);
                    double shouldPay = MoneyUtils.toDouble(text);
                    if (shouldPay > availableAmount) {
                        shouldPay = availableAmount;
                        amountEdit.setText(MoneyUtils.format(availableAmount));
                    }
                    setText(R.id.financiakBjcgWithdrawRealShow, MoneyUtils.format(shouldPay));

                    // setText leaves the cursor at the start, so it is moved back to the end to
                    // keep typing natural.
                    KeyboardUtils.moveCursorToEnd((EditText) amountEdit);
                } else {
                    findView(R.id.financiakBjcgWithdrawBtn).setEnabled(false);
                }
            }
        });

        setClickListener(this, R.id.financiakBjcgWithdrawBtn, R.id.financialBjcgWithdrawAll);

        waitingDialog = new LoadingDialog2(getActivity());
    }

    @Override
    protected void onClickSafe(View view) throws Throwable {
        int id = view.getId();
        if (id == R.id.financialBjcgWithdrawAll) {
            amountEdit.setText(MoneyUtils.format(availableAmount));
            KeyboardUtils.moveCursorToEnd((EditText) amountEdit);
        } else if (id == R.id.financiakBjcgWithdrawBtn) {
            // Blocks empty input and any non-positive value such as "0" or "0.00" before any
            // authentication starts.
            if (TextUtils.isEmpty(amountEdit.getText()) ||
                    0 >= MoneyUtils.toDouble(amountEdit.getText().toString())) {
                ToastUtils2.show("");
                return;
            }

            // The first runnable is the fingerprint path, which passes the stored fingerprint pay
            // value in place of a typed password; the second is the fallback to manual entry.
            FingerprintAuth.authenticate(getActivity(), waitingDialog, new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() throws Exception {
                    withdraw(UserPrefs.getFingerprintPayBjcg());
                }
            }, new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() throws Exception {
                    showPasswordDialog();
                }
            });
        }
    }

    private void showPasswordDialog() {
        if (!submitting) {
            submitting = true;

            final TradePasswordDialog passwordDialog = new TradePasswordDialog(getActivity(), false, false, true);
            passwordDialog.setListener(new TradePasswordDialog.PasswordListener() {
                @Override
                public void onSubmit(String password) {
                    // The password dialog closes before the request; submitting stays true until a
                    // withdraw callback clears it.
                    passwordDialog.dismiss();

                    withdraw(password);
                }

                @Override
                public void onCancel() {
                    submitting = false;
                    passwordDialog.dismiss();
                }
            });

            passwordDialog.showWithMessage("");
        }
    }

    private void withdraw(String password) {
        waitingDialog.show();
        run(WalletApi.postWithdraw(amountEdit.getText().toString(), password, null), new RequestCallback2<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse emptyResponse) {
                waitingDialog.dismiss();
                submitting = false;
                // The result page is started before this activity finishes, so back does not
                // return to the withdraw form.
                FragmentHostActivity.startFragment(getActivity(), ResultFragment.newInstance(4134));
                getActivity().finish();
            }

            @Override
            public void onError(Throwable t) {
                waitingDialog.dismiss();
                submitting = false;

                try {
                    // LogicException carries a message ready to show; every other throwable is
                    // cast to HttpException, and one of another class fails that cast and lands in
                    // the catch below.
                    if (t instanceof ErrorConvertor.LogicException) {
                        ToastUtils2.show(((ErrorConvertor.LogicException) t).getMessage());
                    } else {
                        HttpException e = (HttpException) t;
                        ErrorBody errorBody = new Gson().fromJson(e.response().errorBody().string(), ErrorBody.class);

                        // The password-changed path needs all of these: HTTP 400, a specific error
                        // code in the body, fingerprint pay enabled and not locked out, and a
                        // stored fingerprint pay value.
                        if (e.code() == 400 &&
                                "".equals(errorBody.code) &&
                                FingerprintAuth.fingerprintEnabled &&
                                !FingerprintAuth.lockedOut &&
                                !TextUtils.isEmpty(UserPrefs.getFingerprintPayBjcg())) {
                            // Clearing the stored value makes later attempts fall back to manual
                            // password entry instead of resending the same value.
                            UserPrefs.setFingerprintPayBjcg("");
                            AlertHelper.showConfirm(getActivity(),
                                    "",
                                    "\u60a8\u7684\u652f\u4ed8\u5bc6\u7801\u5df2\u7ecf\u88ab\u4fee\u6539",
                                    "",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The pressed view is made unclickable for 500 ms to
                                            // absorb double taps while the dialog closes.
                                            ClickUtils.setClickableDelayed(v, 500L);
                                            AlertHelper.dialog.dismiss();
                                            // The static dialog reference is nulled after
                                            // dismissal so no later code dismisses a stale dialog.
                                            AlertHelper.dialog = null;
                                        }
                                    },
                                    "",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ClickUtils.setClickableDelayed(v, 500L);
                                            // submitting was already reset above, so
                                            // showPasswordDialog is not blocked by its guard.
                                            WithdrawFragment.this.showPasswordDialog();
                                            AlertHelper.dialog.dismiss();
                                            AlertHelper.dialog = null;
                                        }
                                    });
                        } else {
                            ToastUtils2.show(errorBody.message);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e);
                    ToastUtils2.show("\u670d\u52a1\u5668\u6709\u70b9\u5fd9");
                } finally {
                    // Runs after every error outcome, including the caught ones, so the lockout
                    // flag is always reset once a withdraw request fails.
                    FingerprintAuth.lockedOut = false;
                }
            }
        });
    }
}
