/*
 * Shows the details of a single bill or refund, based on four string arguments set by newInstance.
 * onViewCreated binds the views, wires the pay button and picks the refund or bill request by
 * trade type. The matching callback then fills the views: refundBillRefresh relabels and hides
 * rows of the shared layout, while billDetailRefresh chooses a layout from the status argument.
 * The pay button stores the loaded bill's serial in PayInfo.payId and then opens one of two
 * payment screens.
 */
package com.synono.pay.module.cardbag.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.pay.common.PayInfo;
import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.cardbag.api.BillApi;
import com.synono.pay.module.cardbag.model.BillDetailsModel;
import com.synono.pay.module.cardbag.model.RefundModel;
import com.synono.pay.module.pay.fragment.PayboxListFragment;
import com.synono.pay.module.pay.fragment.PayboxStartPageFragment;
import com.synono.pay.util.http.Callback;
import com.synono.pay.widget.CircleImageView;
import com.obveren.core.util.ToastUtils2;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import pay.tairan.com.sdk.R;

public class BillDetailsFragment extends SdkBaseFragment {

    /**
     * Keys for the argument bundle. newInstance writes them, and the requests, the refresh logic
     * and the pay button read them. All the values are strings, compared with literals such as
     * "true", "REFUND", "DOING" or "CLOSE".
     */
    public static final String BUNDLE_BILL_DETAILS_ID = "ID";
    public static final String BUNDLE_BILL_DETAILS_TRADE_TYPE = "TRADE_TYPE";
    public static final String BUNDLE_BILL_DETAILS_SINGLE = "SINGLE";
    public static final String BUNDLE_BILL_DETAILS_Bill_STATUS = "Bill_STATUS";
    private CircleImageView iconImageView;
    private TextView billingTypeTextView;
    private TextView amountMoneyTextView;
    private TextView paymentStatusTextView;
    private TextView receiveParty;
    private TextView receivePartyTextView;
    private TextView orderAmount;
    private TextView orderAmountTextView;
    private TextView ecardDeduction;
    private TextView commodityNameTextView;
    private TextView ecardDeductionTextView;
    private TextView actualPaymentAmount;
    private TextView actualPaymentAmountTextView;
    private TextView paymentMethod;
    private TextView paymentMethodTextView;
    private TextView paymentTime;
    private TextView paymentTimeTextView;
    private TextView serialNumber;
    private TextView serialNumberTextView;
    private Button immediatePaymentButton;
    private LinearLayout receivePartyLinearLayout;
    private LinearLayout paymentMethodLinearLayout;
    private LinearLayout paymentTimeLinearLayout;
    private LinearLayout serialNumberLinearLayout;
    private LinearLayout ecardDeductionLinearLayout;
    private LinearLayout actualPaymentAmountLinearLayout;
    /**
     * Assigned only in getBillDetail's success callback. The pay button reads its serial from
     * here.
     */
    private BillDetailsModel billDetailsModle;
    private View actualPaymentAmountView;
    private View orderAmountView;
    private TextView descriptionTextView;

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The layout is inflated only once, and later calls return the same cached view tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trpay_fragment_bill_details, container, false);
        }
        return rootView;
    }

    /**
     * Each value is stored as a string. single is later checked against "true", and Bill_STATUS
     * against codes such as DOING, CLOSE, FUNDSFAILURE and BADGATEWAY.
     */
    public static BillDetailsFragment newInstance(String tradeType, String billDetailsId, String single, String Bill_STATUS) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_BILL_DETAILS_TRADE_TYPE, tradeType);
        args.putString(BUNDLE_BILL_DETAILS_ID, billDetailsId);
        args.putString(BUNDLE_BILL_DETAILS_SINGLE, single);
        args.putString(BUNDLE_BILL_DETAILS_Bill_STATUS, Bill_STATUS);
        BillDetailsFragment fragment = new BillDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ecardDeductionLinearLayout = (LinearLayout) findView(R.id.ecardDeductionLinearLayout);
        serialNumberLinearLayout = (LinearLayout) findView(R.id.serialNumberLinearLayout);
        actualPaymentAmountLinearLayout = (LinearLayout) findView(R.id.actualPaymentAmountLinearLayout);
        paymentTimeLinearLayout = (LinearLayout) findView(R.id.paymentTimeLinearLayout);
        iconImageView = (CircleImageView) findView(R.id.iconImageView);
        billingTypeTextView = (TextView) findView(R.id.billingTypeTextView);
        amountMoneyTextView = (TextView) findView(R.id.amountMoneyTextView);
        receiveParty = (TextView) findView(R.id.receiveParty);
        receivePartyTextView = (TextView) findView(R.id.receivePartyTextView);
        orderAmount = (TextView) findView(R.id.orderAmount);
        paymentStatusTextView = (TextView) findView(R.id.paymentStatusTextView);
        orderAmountTextView = (TextView) findView(R.id.orderAmountTextView);
        ecardDeduction = (TextView) findView(R.id.ecardDeduction);
        ecardDeductionTextView = (TextView) findView(R.id.ecardDeductionTextView);
        actualPaymentAmount = (TextView) findView(R.id.actualPaymentAmount);
        actualPaymentAmountTextView = (TextView) findView(R.id.actualPaymentAmountTextView);
        paymentMethod = (TextView) findView(R.id.paymentMethod);
        paymentMethodTextView = (TextView) findView(R.id.paymentMethodTextView);
        paymentTime = (TextView) findView(R.id.paymentTime);
        paymentTimeTextView = (TextView) findView(R.id.paymentTimeTextView);
        serialNumber = (TextView) findView(R.id.serialNumber);
        serialNumberTextView = (TextView) findView(R.id.serialNumberTextView);
        commodityNameTextView = (TextView) findView(R.id.commodityNameTextView);
        immediatePaymentButton = (Button) findView(R.id.immediatePaymentButton);
        paymentMethodLinearLayout = (LinearLayout) findView(R.id.paymentMethodLinearLayout);
        receivePartyLinearLayout = (LinearLayout) findView(R.id.receivePartyLinearLayout);
        actualPaymentAmountView = findView(R.id.actualPaymentAmountView);
        orderAmountView = findView(R.id.orderAmountView);
        descriptionTextView = (TextView) findView(R.id.descriptionTextView);
        immediatePaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The serial is placed in the global PayInfo.payId before navigating. single
                // "true" opens PayboxListFragment.newInstance(false); any other value opens the
                // start page. Both screens go on the back stack.
                PayInfo.payId = billDetailsModle.info.serial;
                if ("true".equals(getArguments().getString(BUNDLE_BILL_DETAILS_SINGLE))) {
                    replaceFragmentNeedToBack(PayboxListFragment.newInstance(false));
                } else {
                    replaceFragmentNeedToBack(PayboxStartPageFragment.newInstance());
                }
            }
        });
        // Only the exact trade type "REFUND" takes the refund icon and endpoint. Any other value,
        // including a missing one, takes the bill path.
        if ("REFUND".equals(getArguments().getString(BUNDLE_BILL_DETAILS_TRADE_TYPE))) {
            iconImageView.setImageResource(R.drawable.trpay_refund_icon);
            getBillRefund();
        } else {
            iconImageView.setImageResource(R.drawable.trpay_bill_icon);
            getBillDetail();
        }
    }

    private void getBillDetail() {
        // The loading dialog is hidden in both callbacks. The refund request shows no loading
        // dialog.
        showLoadingDialog();
        BillApi.getBillDetail(getArguments().getString(BUNDLE_BILL_DETAILS_TRADE_TYPE), getArguments().getString(BUNDLE_BILL_DETAILS_ID), new Callback<BillDetailsModel>() {

            @Override
            public void onSuccess(BillDetailsModel mData) {
                hideLoadingDialog();
                billDetailsModle = mData;
                billDetailRefresh(mData);
            }

            @Override
            public void onFail(int type, String message) {
                hideLoadingDialog();
                ToastUtils2.showToast(message);
            }
        });
    }

    private void getBillRefund() {
        BillApi.getBillRefund(getArguments().getString(BUNDLE_BILL_DETAILS_TRADE_TYPE), getArguments().getString(BUNDLE_BILL_DETAILS_ID), new Callback<RefundModel>() {

            @Override
            public void onSuccess(RefundModel mData) {
                refundBillRefresh(mData);
            }

            @Override
            public void onFail(int type, String message) {
                ToastUtils2.showToast(message);
            }
        });
    }

    /**
     * Reuses the bill layout for a refund by relabeling rows. The receive-party row shows where
     * the refund goes, the order-amount row shows the refund amount and the payment-method row
     * shows the refund time. The actual-payment and payment-time rows are removed.
     */
    private void refundBillRefresh(RefundModel mData) {
        commodityNameTextView.setText(mData.info.goodsName);
        // billStatus "SUCCESS" hides the pay button and orderAmountView. Any other status shows
        // orderAmountView and leaves the button as the layout defines it.
        if ("SUCCESS".equals(mData.info.billStatus)) {
            immediatePaymentButton.setVisibility(View.GONE);
            orderAmountView.setVisibility(View.GONE);
        } else {
            orderAmountView.setVisibility(View.VISIBLE);
        }
        // Here amount is a string. It is parsed to a double and formatted with two decimals, so
        // "12.5" becomes "12.50". A non-numeric string throws NumberFormatException.
        amountMoneyTextView.setText(String.valueOf(new DecimalFormat("#0.00").format(Double.parseDouble(mData.info.amount))));
        billingTypeTextView.setText(mData.info.tradeTypeValue);
        paymentStatusTextView.setText(mData.info.billStatusValue);
        receivePartyTextView.setText(mData.info.refundAddr);
        receiveParty.setTextColor(0xff808080);
        receiveParty.setText("退款至");
        orderAmount.setTextColor(0xff808080);
        orderAmount.setText("退款金额");
        // This needs at least one deduction entry. The text is the channel label followed by the
        // formatted amount, so label "A" with amount "3" gives "A3.00".
        orderAmountTextView.setText(mData.info.deductAmount.get(0).channelValue + new DecimalFormat("#0.00").format(Double.parseDouble(mData.info.deductAmount.get(0).amount)));
        // The label is INVISIBLE but keeps its space. The second entry, if present, appears only
        // in the value text; with fewer than two entries the whole row is removed.
        ecardDeduction.setVisibility(View.INVISIBLE);
        if (mData.info.deductAmount.size() > 1) {
            ecardDeductionTextView.setText(mData.info.deductAmount.get(1).channelValue + new DecimalFormat("#0.00").format(Double.parseDouble(mData.info.deductAmount.get(1).amount)));
        } else {
            ecardDeductionLinearLayout.setVisibility(View.GONE);
        }
        actualPaymentAmountLinearLayout.setVisibility(View.GONE);
        actualPaymentAmountView.setVisibility(View.GONE);
        paymentMethod.setText("退款时间");
        paymentTimeLinearLayout.setVisibility(View.GONE);
        serialNumber.setText("流水号");
        // date holds epoch milliseconds as a string. Long.valueOf parses it, and a non-numeric
        // value throws NumberFormatException.
        paymentMethodTextView.setText(DateFormat.format(Long.valueOf(mData.info.date)));
        serialNumberTextView.setText(mData.info.serial);
        // The hint appears only when the displayed status text is exactly "待支付" (awaiting
        // payment). The check uses the server's display text, not a status code.
        if ("待支付".equals(paymentStatusTextView.getText().toString())) {
            descriptionTextView.setVisibility(View.VISIBLE);
        } else {
            descriptionTextView.setVisibility(View.GONE);
        }
    }

    /**
     * In bill details the amounts are numeric and are formatted directly. The layout choice
     * follows the Bill_STATUS argument passed to newInstance, not the status returned by the
     * server.
     */
    private void billDetailRefresh(BillDetailsModel mData) {
        commodityNameTextView.setText(mData.info.goodsName);
        if (!"DOING".equals(getArguments().getString(BUNDLE_BILL_DETAILS_Bill_STATUS)) && !"FUNDSFAILURE".equals(getArguments().getString(BUNDLE_BILL_DETAILS_Bill_STATUS)) && !"BADGATEWAY".equals(getArguments().getString(BUNDLE_BILL_DETAILS_Bill_STATUS))) {
            paymentStatusTextView.setText(mData.info.billStatusValue);
        }
        billingTypeTextView.setText(mData.info.tradeTypeValue);
        // "#0.00" always prints two decimals and at least one integer digit, so 0.5 gives "0.50"
        // and 12 gives "12.00". The same amount also fills the order-amount row.
        amountMoneyTextView.setText(String.valueOf(new DecimalFormat("#0.00").format(mData.info.amount)));
        paymentStatusTextView.setText(mData.info.billStatusValue);
        orderAmountTextView.setText(String.valueOf(new DecimalFormat("#0.00").format(mData.info.amount)));
        receivePartyTextView.setText(mData.info.receiveName);
        // Any argument status other than DOING or CLOSE shows the completed-bill layout with the
        // payment breakdown, time and serial. DOING and CLOSE show the creation-time layout.
        if (!"DOING".equals(getArguments().getString(BUNDLE_BILL_DETAILS_Bill_STATUS)) && !"CLOSE".equals(getArguments().getString(BUNDLE_BILL_DETAILS_Bill_STATUS))) {
            // With single "true", the rows are filled only when there are at least two deduction
            // entries. Entry 1 becomes the actual payment and entry 0 goes to the e-card row
            // unformatted, so 5.0 shows as "5.0".
            if ("true".equals(getArguments().getString(BUNDLE_BILL_DETAILS_SINGLE))) {
                if (mData.info.deductAmount.size() > 1) {
                    actualPaymentAmountTextView.setText(String.valueOf(new DecimalFormat("#0.00").format(mData.info.deductAmount.get(1).amount)));
                    paymentMethodTextView.setText(mData.info.consumeAddr);
                    ecardDeductionTextView.setText(String.valueOf(mData.info.deductAmount.get(0).amount));
                }
            } else {
                // This needs at least one entry. If the first entry's channelId is "ECARD", it is
                // shown as the e-card deduction and the actual-payment row is removed. Otherwise
                // the e-card row is removed and the entry is shown as the actual payment.
                if ("ECARD".equals(mData.info.deductAmount.get(0).channelId)) {
                    ecardDeductionTextView.setText(String.valueOf(new DecimalFormat("#0.00").format(mData.info.deductAmount.get(0).amount)));
                    actualPaymentAmountLinearLayout.setVisibility(View.GONE);
                } else {
                    ecardDeductionLinearLayout.setVisibility(View.GONE);
                    actualPaymentAmountTextView.setText(String.valueOf(new DecimalFormat("#0.00").format(mData.info.deductAmount.get(0).amount)));
                }
                paymentMethodTextView.setText(mData.info.consumeAddr);
            }
            // Time and serial are filled for both the single and non-single cases.
            paymentTimeTextView.setText(DateFormat.format(Long.valueOf(mData.info.date)));
            serialNumberTextView.setText(mData.info.serial);
        } else {
            // The e-card row is relabeled "创建时间" (creation time) and shows the date. The other
            // rows are INVISIBLE, so the layout keeps their space, and the receive-party row is
            // removed only when the server's billStatus is CLOSE.
            ecardDeduction.setText("创建时间");
            ecardDeductionTextView.setText(DateFormat.format(Long.valueOf(mData.info.date)));
            receivePartyTextView.setText(mData.info.receiveName);
            actualPaymentAmountLinearLayout.setVisibility(View.INVISIBLE);
            actualPaymentAmountView.setVisibility(View.INVISIBLE);
            paymentMethodLinearLayout.setVisibility(View.INVISIBLE);
            paymentTimeLinearLayout.setVisibility(View.INVISIBLE);
            serialNumberLinearLayout.setVisibility(View.INVISIBLE);
            if ("CLOSE".equals(mData.info.billStatus)) {
                receivePartyLinearLayout.setVisibility(View.GONE);
            } else {
                receivePartyLinearLayout.setVisibility(View.VISIBLE);
            }

        }
        // The same pending-payment check as in the refund view, applied to whichever status text
        // was set last.
        if ("待支付".equals(paymentStatusTextView.getText().toString())) {
            descriptionTextView.setVisibility(View.VISIBLE);
        } else {
            descriptionTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Formats epoch milliseconds as year-month-day hour:minute:second in the device's default time
     * zone. Each fragment instance has its own formatter.
     */
    SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
}
