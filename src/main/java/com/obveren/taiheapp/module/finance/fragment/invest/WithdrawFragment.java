/*
 * Runs a screen that moves a withdrawable amount either to the account balance (withdrawType 0) or
 * to a bank card (withdrawType 1). The detail model comes in through the argument Bundle built by
 * newInstance. It is read once in initViews, and refreshViews then fills in the labels, hints and
 * amount limits. After that, the amount watcher and the click handler keep inputAmount in step
 * with the text and redraw the fee preview through updateCharge. Submitting runs checkAmount, then
 * the trade password dialog, then encrypts the password and calls WithdrawApi. On success, the
 * back stack is popped and a web result page replaces it.
 */
package com.obveren.taiheapp.module.finance.fragment.invest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.tmp.model.WithDrawDetailModel;
import com.obveren.base.utils.CryptoUtils;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.KeyboardUtils;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.callback.ResultCallback;
import com.obveren.taiheapp.model.BankCardAuthenticModel;
import com.obveren.taiheapp.module.finance.api.WithdrawApi;
import com.obveren.taiheapp.module.finance.fragment.BankBranchFragment;
import com.obveren.taiheapp.module.finance.fragment.WebViewFragment;
import com.obveren.taiheapp.utils.DecimalInputFilter;
import com.obveren.finance.widget.TradePasswordDialog;

/**
 * function:股权理财转出停留页面
 */
public class WithdrawFragment extends LockFragment {

    private RadioButton bankCardRadio;//转出到银行卡
    private RadioButton balanceRadio;//转出到余额
    private View bankCardLayout;
    private TextView bankCardNameText;
    private View subbranchLayout;//输入开户行
    private TextView subbranchText;
    private EditText amountEdit;//输入金额
    private View realLayout;
    private TextView realAmountText;
    private TextView chargeText;
    private TextView freeTimesText;
    private Button submitButton;//提交
    private TextView bottomText;

    private LoadingDialog2 loadingDialog;//加载框

    public static final String WITHDRAW_MODEL_KEY = "equWithdrawModel";

    /**
     * Set in refreshViews to the single minimum fee plus 0.01, so a fee of "2" gives 2.01.
     * checkAmount can raise it to the single minimum limit plus 0.01, and a raised value stays for
     * later hints. A local of the same name inside updateCharge shadows it.
     */
    private double minAmount;//转出金额限制

    private WithDrawDetailModel withdrawModel;

    /**
     * Sent to WithdrawApi unchanged. updateCharge and updateFreeTimes do nothing unless it is 1.
     */
    private int withdrawType = 0;//转出类型，默认余额转出

    /**
     * Stays 0.0 when the model's withdrawable amount is null or empty. With 0.0, the watcher
     * clamps every typed amount to zero.
     */
    private double maxAmount = 0.0;//最多可转出金额
    /**
     * Kept by the amount watcher. It is clamped to maxAmount and is 0.0 whenever the text does not
     * parse as a number.
     */
    private double inputAmount = 0.0;//输入的转出金额
    /**
     * Code and area are filled only by onSubbranchPicked. If no branch is picked, both are sent as
     * empty strings.
     */
    private String subbranchCode = "";
    private String subbranchArea = "";

    /**
     * Set before the submit checks run. checkAmount clears it when an amount is rejected, and both
     * password dialog callbacks clear it when the dialog closes.
     */
    private boolean submitting = false;//提交状态，防止多次提交

    /**
     * @param model 前页面传送过来的转出信息实体
     */
    public static WithdrawFragment newInstance(WithDrawDetailModel model) {
        // initViews reads the model back under WITHDRAW_MODEL_KEY, so the fragment must be built
        // through this method for getArguments() to hold it.
        Bundle args = new Bundle();
        args.putParcelable(WITHDRAW_MODEL_KEY, model);
        WithdrawFragment fragment = new WithdrawFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflates and initialises only once. Returning to this fragment reuses the existing views
        // and the amount typed so far, instead of re-reading the model.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_main_toinvest_equ_detail_withdraw, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        //注册事件总线
        EventRegistry.register("", this);
        bankCardRadio = (RadioButton) findView(R.id.equ_withdraw_bankcard);
        balanceRadio = (RadioButton) findView(R.id.qu_withdraw_yuE);
        bankCardLayout = findView(R.id.equ_withdraw_bankcard_layout);
        bankCardNameText = (TextView) findView(R.id.equ_withdraw_bankcard_name);
        subbranchLayout = findView(R.id.equ_withdraw_subbranch);
        subbranchText = (TextView) findView(R.id.equ_withdraw_subbranch_txt);
        amountEdit = (EditText) findView(R.id.equ_withdraw_edit);
        realLayout = findView(R.id.equ_withdraw_real_view);
        realLayout.setVisibility(View.GONE);
        realAmountText = (TextView) findView(R.id.equ_withdraw_real);
        chargeText = (TextView) findView(R.id.equ_withdraw_charge);
        freeTimesText = (TextView) findView(R.id.equ_withdraw_freeTimes);
        submitButton = (Button) findView(R.id.equ_withdraw_btn);
        bottomText = (TextView) findView(R.id.equ_withdraw_bottom);

        // Sends the two radio buttons, the branch text, the submit button and both "all amount"
        // ids to onClickSafe.
        setClickListener(this, new View[]{bankCardRadio, balanceRadio, subbranchText, submitButton});
        setClickListener(this, new int[]{R.id.equ_withdraw_all_balance, R.id.equ_withdraw_all_bank});
        loadingDialog = new LoadingDialog2(getActivity());

        // DecimalInputFilter shapes the decimal text, and the length filter caps the field at 12
        // characters.
        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(), new InputFilter.LengthFilter(12)});
        amountEdit.addTextChangedListener(amountWatcher);

        // Must be read before refreshViews, which dereferences withdrawModel on its first line.
        withdrawModel = getArguments().getParcelable(WITHDRAW_MODEL_KEY);
        refreshViews();
    }

    /**
     * 刷新【转出】界面上的组件信息
     */
    private void refreshViews() {
        // Shows the card as "bank name(card id)".
        bankCardNameText.setText(withdrawModel.getBankName() + "(" + withdrawModel.getBankCardId() + ")");
        if (withdrawModel.getWithdrawableAmount() != null && withdrawModel.getWithdrawableAmount().length() > 0) {
            // parseDouble throws on non-numeric text, so the model's amount must be plain digits.
            maxAmount = Double.parseDouble(withdrawModel.getWithdrawableAmount());//最多可转出金额
        }
        minAmount = MoneyUtils.toDouble(withdrawModel.getSingleMinFee()) + 0.01;//转出金额限制

        amountEdit.setHint("本次最多可转出" + MoneyUtils.format(maxAmount) + "");//最多可转出金额
        realAmountText.setText("0.00");
        chargeText.setVisibility(View.GONE);

        // Only the exact value "0" hides the branch row. Any other value, null included, shows it.
        if ("0".equals(withdrawModel.getSelectBankCardBranch())) {
            subbranchLayout.setVisibility(View.GONE);
        } else {
            subbranchLayout.setVisibility(View.VISIBLE);

            String subbranchName = withdrawModel.getBankSubBranch();
            // An empty branch name is set as the hint, leaving the field blank. Otherwise the name
            // is set as real text.
            if (TextUtils.isEmpty(withdrawModel.getBankSubBranch())
                    || "".equals(subbranchName)) {
                subbranchText.setHint(subbranchName);
            } else {
                subbranchText.setText(subbranchName);
            }

        }
        if (!TextUtils.isEmpty(withdrawModel.getWithdrawDescription())) {
            bottomText.setText(withdrawModel.getWithdrawDescription());
        }
    }

    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // amountStr stays "" only if toString fails. A parse failure sets inputAmount to 0.0
            // but keeps the original text in amountStr.
            String amountStr = "";
            try {
                amountStr = s.toString();
                inputAmount = Double.parseDouble(s.toString());
            } catch (Exception e) {
                inputAmount = 0.0;
            }

            // A lone "." is cleared. The clear re-enters this watcher with empty text.
            if (amountStr.length() == 1 && amountStr.equals(".")) {
                amountStr = "";
                s.clear();
            }

            // Two characters with a leading zero, other than "0.", are reset to "0", so "05"
            // becomes "0". setText re-enters this watcher with "0" and resets inputAmount before
            // the rest of this pass runs.
            if (amountStr.length() == 2 && amountStr.substring(0, 1).equals("0") && !amountStr.equals("0.")) {
                amountStr = "";
                amountEdit.setText("0");
                amountEdit.setSelection(amountEdit.getText().toString().length());
            }

            // Amounts above the maximum are replaced by the formatted maximum, so with a maximum
            // of 100, typing 150 shows the formatted 100. The cursor is then moved back to the
            // end.
            if (inputAmount > maxAmount) {
                inputAmount = maxAmount;
                amountEdit.setText(MoneyUtils.format(maxAmount));
                amountEdit.setSelection(amountEdit.getText().toString().length());
            }
            //计算实际转出金额以及手续费
            updateCharge(amountStr);
            // The button is enabled only for a non-zero amount with non-empty text.
            if (inputAmount == 0) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        }
    };

    @Override
    public void onClickSafe(View v) {
        switch (v.getId()) {
            // Balance mode clears the amount, shows the "all balance" action, and hides the fee,
            // bank card, bottom note and free-count rows.
            case R.id.qu_withdraw_yuE:
                withdrawType = 0;
                amountEdit.setText("");
                setVisiable(new int[]{R.id.equ_withdraw_all_balance});
                setGone(new View[]{realLayout, bankCardLayout, realAmountText, bottomText, freeTimesText});
                bankCardRadio.setTextColor(Color.parseColor("#525252"));
                balanceRadio.setTextColor(Color.parseColor("#f25a2b"));
                amountEdit.setHint("本次最多可转出" + MoneyUtils.format(maxAmount) + "");
                break;
            // Bank card mode shows the fee rows and refreshes the free-count text. The hint shows
            // the maximum only when it reaches minAmount; otherwise it shows minAmount.
            case R.id.equ_withdraw_bankcard:
                withdrawType = 1;
                amountEdit.setText("");
                setGone(new int[]{R.id.equ_withdraw_all_balance});
                setVisiable(new View[]{realLayout, bankCardLayout, realAmountText, bottomText});
                bankCardRadio.setTextColor(Color.parseColor("#f25a2b"));
                balanceRadio.setTextColor(Color.parseColor("#525252"));
                updateFreeTimes();
                if (maxAmount >= minAmount) {
                    amountEdit.setHint("本次最多可转出" + MoneyUtils.format(maxAmount) + "");
                } else {
                    amountEdit.setHint(MoneyUtils.format(minAmount) + "");
                }
                break;
            case R.id.equ_withdraw_subbranch_txt:
                openSubbranchPicker();
                break;
            case R.id.equ_withdraw_all_bank:
                // Setting the text fires the watcher. The explicit updateCharge afterwards redraws
                // the fee from the final text.
                amountEdit.setText(MoneyUtils.format(withdrawModel.getWithdrawableAmount()));
                KeyboardUtils.moveCursorToEnd(amountEdit);
                updateCharge(amountEdit.getText().toString());
                break;
            case R.id.equ_withdraw_all_balance:
                amountEdit.setText(MoneyUtils.format(withdrawModel.getWithdrawableAmount()));
                KeyboardUtils.moveCursorToEnd(amountEdit);
                break;
            case R.id.equ_withdraw_btn:
                // The null and negative checks below leave submitting set to true, and later taps
                // do nothing while it stays true.
                if (!submitting) {
                    submitting = true;
                    if (withdrawModel == null) {
                        ToastUtils2.show("服务器有点忙，点击重新加载页面！");
                        break;
                    }
                    if (inputAmount < 0) {
                        ToastUtils2.show("转出金额不能为0");
                        break;
                    }

                    if (checkAmount()) {
                        showPasswordDialog();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 计算到账金额 以及转账手续费
     */
    private void updateCharge(String amountStr) {
        // The fee preview applies only to bank card withdrawals.
        if (this.withdrawType != 1) {
            return;
        }
        // A fee flag of "0", or an empty or zero amount, shows no fee and sets the arrival amount
        // to the input.
        if ("0".equals(withdrawModel.getFeeFlag()) || amountStr.equals("") || amountStr.equals("0") || inputAmount == 0.0) {
            chargeText.setVisibility(View.GONE);
            realAmountText.setText(MoneyUtils.format(inputAmount));
            return;
        }
        chargeText.setVisibility(View.VISIBLE);
        // A missing or non-numeric free count is reported and treated as 0, meaning no free
        // withdrawals.
        int freeTimes = 0;
        try {
            freeTimes = Integer.parseInt(withdrawModel.getRemainFreeTimes());
        } catch (NumberFormatException e) {
            ErrorReporter.report(e);
        }
        //定义手续费费率
        double rate = MoneyUtils.toDouble(withdrawModel.getWithdrawFeeRate());
        //最小手续费
        double minAmount = MoneyUtils.toDouble(withdrawModel.getSingleMinFee());
        //最大手续费
        double maxAmount = MoneyUtils.toDouble(withdrawModel.getSingleMaxFee());

        //计算手续费
        double charge = MoneyUtils.roundAmount(inputAmount * rate);
        String chargeStr = MoneyUtils.format(inputAmount * rate);
        //最小手续费
        if (charge < minAmount) {
            // While free withdrawals remain, every branch shows an empty fee and the full input as
            // the arrival amount.
            if (freeTimes > 0) {
                //免费
                chargeText.setText("");
                realAmountText.setText(MoneyUtils.format(inputAmount));
            } else {
                chargeText.setText(MoneyUtils.format(minAmount) + "");
                realAmountText.setText(MoneyUtils.format(inputAmount - minAmount));
            }

        } else if (charge > maxAmount) {
            //最大手续费
            if (freeTimes > 0) {
                //免费
                chargeText.setText("");
                realAmountText.setText(MoneyUtils.format(inputAmount));
            } else {
                chargeText.setText(MoneyUtils.format(maxAmount) + "");
                realAmountText.setText(MoneyUtils.format(inputAmount - maxAmount));
            }

        } else {
            if (freeTimes > 0) {
                //免费
                chargeText.setText("");
                realAmountText.setText(MoneyUtils.format(inputAmount));
            } else {
                chargeText.setText(MoneyUtils.format(chargeStr) + "");
                realAmountText.setText(MoneyUtils.format(inputAmount - charge));
            }

        }

    }

    /**
     * 计算免费次数
     */
    private void updateFreeTimes() {
        // Called only when bank card mode is chosen, so it is not refreshed while the amount is
        // typed.
        if (withdrawType != 1) {
            return;
        }
        if ("0".equals(withdrawModel.getFeeFlag())) {
            freeTimesText.setVisibility(View.GONE);
            return;
        }
        int freeTimes = 0;
        try {
            freeTimes = Integer.parseInt(withdrawModel.getRemainFreeTimes());
        } catch (NumberFormatException e) {
            ErrorReporter.report(e);
        }
        if (freeTimes > 0) {
            freeTimesText.setVisibility(View.VISIBLE);
            // Shows the total free count followed by the remaining count from the model.
            freeTimesText.setText(withdrawModel.getFreeTimes() + "笔免费，还剩" + withdrawModel.getRemainFreeTimes() + "");
        } else {
            freeTimesText.setVisibility(View.GONE);
        }
    }

    private void openSubbranchPicker() {
        // Pushes the branch picker onto the back stack. Its callback hands the chosen name, code
        // and area to onSubbranchPicked.
        BankBranchFragment fragment = new BankBranchFragment();
        fragment.setSelectListener(new ResultCallback() {
            @Override
            public void onResult(String name, String code, String area) {
                onSubbranchPicked(name, code, area);
            }
        });
        addFragmentNeedToStack(fragment);
    }

    private void onSubbranchPicked(String name, String code, String area) {
        subbranchText.setText(name);
        subbranchCode = code;
        subbranchArea = area;
    }

    /**
     * 检测转出金额是否符合规定
     */
    private boolean checkAmount() {
        // Balance withdrawals always pass. Bank withdrawals must lie between minAmount and the
        // single maximum limit, and each rejection shows a toast and clears submitting.
        boolean pass = false;
        if (withdrawType == 1) {
            // With a minimum limit of "10", this gives 10.01. If that is above minAmount, say
            // 2.01, minAmount becomes 10.01 and keeps that value afterwards.
            double minProhibitAmount = MoneyUtils.toDouble(withdrawModel.getSingleMinLimit()) + 0.01;
            double maxProhibitAmount = MoneyUtils.toDouble(withdrawModel.getSingleMaxLimit());

            if (minProhibitAmount > minAmount) {
                minAmount = minProhibitAmount;
            }
            if (inputAmount < minAmount) {
                submitting = false;
                ToastUtils2.show(MoneyUtils.format(minAmount) + "");
            } else if (inputAmount > maxProhibitAmount) {
                submitting = false;
                // The message shows the maximum limit minus 0.01.
                ToastUtils2.show(MoneyUtils.format(maxProhibitAmount - 0.01) + "");
            } else {
                pass = true;
            }
        } else {
            pass = true;
        }
        return pass;
    }

    /**
     * function:弹出输入交易密码框
     */
    private void showPasswordDialog() {
        TradePasswordDialog dialog = new TradePasswordDialog(getActivity());
        // Submit runs the request before closing the dialog. Submit and cancel both clear
        // submitting, so another tap can open a new dialog.
        dialog.setListener(new TradePasswordDialog.PasswordListener() {
            @Override
            public void onSubmit(String password) {
                submitWithdraw(password);
                dialog.dismiss();
                submitting = false;
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                submitting = false;
            }
        });
        dialog.show();
    }

    /**
     * 提交理财转出数据到服务器端
     */
    private void submitWithdraw(String password) {
        try {
            // If encryption fails, the error is logged and nothing is sent, and no loading dialog
            // is shown.
            password = CryptoUtils.encrypt(password);
        } catch (Exception e) {
            Logger.error(e);
            return;
        }
        loadingDialog.show();
        // Sends the raw text of the amount field, not inputAmount. It also sends the branch view's
        // visible text along with the picked code and area.
        WithdrawApi.rolloutEquity(withdrawType, amountEdit.getText().toString(), subbranchText.getText().toString(), subbranchCode, subbranchArea, password, new HttpCallback<BankCardAuthenticModel>() {
            @Override
            public void onSuccess(BankCardAuthenticModel rst) {
                // The URL from the response leads to the result page. The loading dialog is
                // dismissed after navigation.
                openResultPage(rst.getUrl());
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                // Any server failure closes the loading dialog and shows the server's message.
                loadingDialog.dismiss();
                ToastUtils2.show(message);
            }
        });
    }

    private void openResultPage(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("resultUrl", url);
        // The web page receives the result URL under "resultUrl" and the value 7 under "fromPage".
        args.putInt("fromPage", 7);
        fragment.setArguments(args);

        // Pops the top back-stack entry first, then shows the result page as a replacement that is
        // added to the back stack.
        getFragmentManager().popBackStack();
        replaceFragmentNeedToStack(fragment);
    }

}
