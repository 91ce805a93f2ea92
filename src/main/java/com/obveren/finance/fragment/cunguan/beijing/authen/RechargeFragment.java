/*
 * Recharge screen. It shows the available balance, the bank, the last four digits of the card and
 * the limits from a FinanceBjcgRechargeLimitModel passed in the arguments, then checks a typed
 * amount against a minimum and a derived maximum. The maximum is the smallest of the
 * per-transaction, daily and monthly limits, raised to zero if negative. Every text change checks
 * the amount again, turns the submit button on or off, and rewrites the hint line with an error or
 * the amount that will arrive. Submitting hands the raw amount text to BjcgRechargeDialog, which
 * wraps a LoadingDialog2 built in initViews.
 */
package com.obveren.finance.fragment.cunguan.beijing.authen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.finance.R;
import com.obveren.finance.api.model.FinanceBjcgRechargeLimitModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.AmountInputFilter;
import com.obveren.finance.utils.NumberFormats;
import com.obveren.finance.widget.BjcgRechargeDialog;
import com.obveren.finance.widget.LoadingDialog2;

/**
 * 充值
 */
public class RechargeFragment extends AutoRefreshFragment {

    /**
     * Read from the arguments in initViews and used there without a null check, so newInstance
     * must be given a limit model.
     */
    private FinanceBjcgRechargeLimitModel rechargeLimit;
    private static final String KEY_BANK_NAME = "bankName";
    private static final String KEY_AVAIL_BALANCE = "availBalance";
    private static final String KEY_BANK_LOGO = "bankLogo";
    private static final String KEY_BANK_NO = "bankNo";
    private ClearEditText amountInput;
    private View submitButton;
    private TextView realAmountText;
    private static final String KEY_RECHARGE_LIMIT = "rechargeLimitModel";
    /**
     * maxAmount and minAmount are worked out once in initViews and then only read by the amount
     * listener.
     */
    private double maxAmount;
    private double minAmount;
    /**
     * Wraps the LoadingDialog2 and the activity; it performs the recharge step on submit.
     */
    private BjcgRechargeDialog loadingHelper;

    /**
     * All display data and limits travel in the arguments bundle, so the fragment can be rebuilt
     * from it.
     */
    public static RechargeFragment newInstance(double availBalance, FinanceBjcgRechargeLimitModel limitModel, String bankLogo, String bankName, String bankNo) {
        Bundle bundle = new Bundle();
        bundle.putDouble(KEY_AVAIL_BALANCE, availBalance);
        bundle.putString(KEY_BANK_LOGO, bankLogo);
        bundle.putString(KEY_BANK_NAME, bankName);
        bundle.putString(KEY_BANK_NO, bankNo);
        bundle.putSerializable(KEY_RECHARGE_LIMIT, limitModel);
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The cached rootView means the limits and listeners are set up only on first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_recharge, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("", "", this);

        amountInput = (ClearEditText) findView(R.id.financialRechargeEdit);
        submitButton = findView(R.id.financialAuthenBtn);
        realAmountText = (TextView) findView(R.id.financiakBjcgRechargeRealShow);

        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        rechargeLimit = (FinanceBjcgRechargeLimitModel) bundle.getSerializable(KEY_RECHARGE_LIMIT);
        //最大额度，在单笔最大  日  月 金额中找到最小
        maxAmount = NumberFormats.parseBoxedDouble(rechargeLimit.singleDealLimit)
                < NumberFormats.parseBoxedDouble(rechargeLimit.singleDayLimit)
                ? NumberFormats.parseBoxedDouble(rechargeLimit.singleDealLimit)
                : NumberFormats.parseBoxedDouble(rechargeLimit.singleDayLimit);
        // Example: per-transaction 50000, daily 20000, monthly 100000 gives 20000 after the first
        // comparison, and the monthly step keeps 20000.
        maxAmount = maxAmount < NumberFormats.parseBoxedDouble(rechargeLimit.singleMonthLimit) ? maxAmount
                : NumberFormats.parseBoxedDouble(rechargeLimit.singleMonthLimit);
        // A negative result becomes 0; with a maximum of 0 no positive amount can pass the check
        // against maxAmount, so submit stays disabled.
        maxAmount = maxAmount < 0 ? 0 : maxAmount;
        //最小充值额度
        minAmount = NumberFormats.parseBoxedDouble(rechargeLimit.singleDealMin);

        setText(R.id.rechargeAvailableAmountTextView, NumberFormats.formatBoxedDouble(bundle.getDouble(KEY_AVAIL_BALANCE)));
        setText(R.id.financialBjcgRechargeBank, bundle.getString(KEY_BANK_NAME));
        // Shows only the last four digits of the card, through maskBankNo.
        setText(R.id.financialBjcgRechargeBankNo, maskBankNo(bundle.getString(KEY_BANK_NO)));
        setText(R.id.financialBjcgRechargeLimitDes, "" + NumberFormats.formatBoxedDouble(rechargeLimit.singleDealLimit)
                + "" + NumberFormats.formatBoxedDouble(rechargeLimit.singleDayLimit) + "" +
                NumberFormats.formatBoxedDouble(rechargeLimit.singleMonthLimit) + "");
        ImageLoader2.load(bundle.getString(KEY_BANK_LOGO), (ImageView) findView(R.id.financialBjcgRechargeBankLogo));

        // Initial hint before any input, showing 0.00 as the amount that will arrive.
        realAmountText.setText(Html.fromHtml("<font color=\"#868686\">实际到帐</font>" +
                "<font color=\"#f25a2b\">0.00</font><font color =\"#868686\">元</font>"));
        // AmountInputFilter shapes the typed amount, and LengthFilter caps the text at 12
        // characters, decimal point included.
        amountInput.setFilters(new InputFilter[]{new AmountInputFilter(), new InputFilter.LengthFilter(12)});
        amountInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String text) {
                // Order of checks matters: zero or less first, then the minimum, then the maximum.
                // Bounds are inclusive, e.g. with min 100 and max 20000, 50 shows the at-least-100
                // error, 100 and 20000 enable submit, 20000.01 shows the at-most-20000 error.
                double amount = NumberFormats.parseDoubleSafe(text);
                if (amount <= 0) {
                    submitButton.setEnabled(false);
                    // Clears the hint line, rather than showing 0.00 as at start.
                    realAmountText.setText(Html.fromHtml(""));
                } else if (amount < minAmount) {
                    submitButton.setEnabled(false);
                    realAmountText.setText(Html.fromHtml("<font color=\"#f25a2b\">本次至少充值" +
                            NumberFormats.formatBoxedDouble(minAmount) + "元</font>"));
                } else if (amount > maxAmount) {
                    submitButton.setEnabled(false);
                    realAmountText.setText(Html.fromHtml("<font color=\"#f25a2b\">本次最多可充值" +
                            NumberFormats.formatBoxedDouble(maxAmount) + "元</font>"));
                } else {
                    submitButton.setEnabled(true);
                    realAmountText.setText(Html.fromHtml("<font color=\"#868686\">实际到帐</font>" +
                            "<font color=\"#f25a2b\">" +
                            NumberFormats.formatBoxedDouble(amount) + "</font>" +
                            "<font color=\"#868686\">元</font>"));
                }
            }
        });
        // Only the submit button is registered with this listener.
        setClickListener(this, new View[]{submitButton});

        LoadingDialog2 progressDialog = new LoadingDialog2(getActivity());
        loadingHelper = new BjcgRechargeDialog(progressDialog, getActivity());
    }

    @Override
    protected void onClickSafe(View view) throws Throwable {
        int id = view.getId();
        if (R.id.toolbar_right_txt == id) {
            UrlRouter.open(getActivity(), "");
        } else if (R.id.financialAuthenBtn == id) {
            // Checks again at click time that the amount is above zero; the minimum and maximum
            // are enforced only through the button's enabled state.
            if (NumberFormats.parseDoubleSafe(amountInput.getText().toString()) <= 0) {
                ToastUtils2.show("充值金额要大于0");
            } else {
                // The unparsed text is passed on, not the parsed double, so the dialog receives
                // the amount just as the user typed it.
                loadingHelper.showWithRouterId(amountInput.getText().toString());
            }
        }
    }

    /**
     * Returns the last four characters, e.g. "6222001234" gives "1234"; null, empty or a number of
     * four characters or fewer is returned unchanged.
     */
    private String maskBankNo(String cardNo) {
        if (!TextUtils.isEmpty(cardNo) && cardNo.length() > 4) {
            return cardNo.substring(cardNo.length() - 4, cardNo.length());
        } else {
            return cardNo;
        }
    }
}
