/*
 * Runs a screen for handing out red packets with a fixed amount per packet, paid from either a
 * recharge e-card or an activity e-card. The amount and count fields each re-run their check on
 * every edit; numberRedEnvelopes and redMoneyStatus set the shared flags numStatus and
 * singleAmountStatus, and refreshButton combines them with availableAmountOfRedMoney and
 * averageMaxAmounts to enable or grey out the send button. Card-list requests fill rechargeAmount
 * and activityAmount, and the rule request fills the limits. Sending goes button, payment-password
 * check, password dialog, requestData, then share and a balance refresh.
 */
package com.synono.pay.module.redpackets.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.pay.common.FragmentHostActivity;
import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.common.config.Actions;
import com.synono.pay.module.cardbag.api.EcardCenterApi;
import com.synono.pay.module.cardbag.fragment.TrpayForgotPwdFragment;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardListModel;
import com.synono.pay.module.redpackets.ui.api.RedPacketApi;
import com.synono.pay.module.redpackets.ui.model.TrpayEcardFightLuckRedModel;
import com.synono.pay.module.redpackets.ui.model.TrpayRedEnvelopeRuleModel;
import com.synono.pay.module.redpackets.ui.model.TrpayShareContentModel;
import com.synono.pay.module.redpackets.ui.tools.PriceFormat;
import com.synono.pay.module.redpackets.ui.tools.Tools;
import com.synono.pay.service.TrpayShareService;
import com.synono.pay.util.MoneyUtil;
import com.synono.pay.util.MoneyValueFilter;
import com.synono.pay.util.TrpayWebService;
import com.synono.pay.util.http.Callback;
import com.synono.pay.widget.AfterTextChangedEditText;
import com.obveren.base.share.callback.ShareCallback;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;

import java.util.ArrayList;

import pay.tairan.com.sdk.R;

/**
 * The type Trpay split bonus fragment.
 */
public class TrpaySplitBonusFragment extends SdkBaseFragment {
    private EditText blessingWordsEditText;
    private AfterTextChangedEditText numberEditText;
    private AfterTextChangedEditText amountEditText;
    private TextView redAmountTextView;
    private TextView validPeriodRedEnvelopeTextView;
    private TextView totalBalanceTextView;
    private TextView ruleDescriptionTextView;
    private Button handoutredEnvelopesButton;
    private ImageView trpayRechargeSelectImageView;
    private ImageView trpayActiivtySelectImageView;
    /**
     * Selected card type taken from the arguments; tapping a card row or a card-list refresh
     * overwrites it with "ECARD_RECHARGE" or "ECARD_ACTIVITY", and it is sent with the request.
     */
    private String ecardType;
    private TextView totalRechargeCardAmountTextView;
    private TextView totalActivityCardAmountTextView;
    /**
     * Balance of the currently selected card; every total (amount × count) is compared against
     * this value.
     */
    private double availableAmountOfRedMoney;
    /**
     * True when the single-amount text parses to at least 0.01; refreshButton enables the button
     * only when this and numStatus are both true.
     */
    private boolean singleAmountStatus;
    private boolean numStatus;
    private LinearLayout rechargeLinearLayout;
    private LinearLayout activityLinearLayout;
    public static final String ECARD_TYPE = "ecardType";
    /**
     * Defaults in force until requestRedEnvelopeRule replaces them with the server limits.
     */
    private double averageMaxAmounts = 10000000;
    private int averageMaxNums = 10000000;
    private TextView explain;
    /**
     * Set by getEcardBalance once a non-null card list arrives; until then the over-balance toasts
     * stay silent, since the balance is still zero.
     */
    private boolean reqDataSuccess;
    /**
     * Mirrors the user-visible hint, so onResumeSafe and the count check only act while the page
     * is shown.
     */
    private boolean isVisible;
    /**
     * Usable balances of both card kinds, filled by requestEcardList and copied into
     * availableAmountOfRedMoney when a card row is tapped.
     */
    public double rechargeAmount = 0;
    public double activityAmount = 0;

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflates only when rootView is still null, so a view created again reuses the hierarchy
        // built the first time.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_split_bonus, container, false);
        }
        return rootView;
    }


    /**
     * @param ecardType the e-card type
     * @return a new instance of this fragment
     */
    public static TrpaySplitBonusFragment newInstance(String ecardType) {
        // The type is passed through the arguments because onViewCreated reads it back from
        // getArguments(); a fragment built without this factory has no arguments there.
        Bundle args = new Bundle();
        args.putString(ECARD_TYPE, ecardType);
        TrpaySplitBonusFragment fragment = new TrpaySplitBonusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ecardType = getArguments().getString(ECARD_TYPE);
        validPeriodRedEnvelopeTextView = (TextView) f(R.id.validPeriodRedEnvelopeTextView);
        explain = (TextView) f(R.id.explain);
        amountEditText = (AfterTextChangedEditText) f(R.id.amountEditText);
        numberEditText = (AfterTextChangedEditText) f(R.id.numberEditText);
        blessingWordsEditText = (EditText) f(R.id.blessingWordsEditText);
        redAmountTextView = (TextView) f(R.id.redAmountTextView);
        redAmountTextView.setText("0.00");
        totalBalanceTextView = (TextView) f(R.id.totalBalanceTextView);
        handoutredEnvelopesButton = (Button) f(R.id.handoutredEnvelopesButton);
        handoutredEnvelopesButton.setBackgroundResource(R.drawable.trpay_authentication_unable_button_bg);
        ruleDescriptionTextView = (TextView) f(R.id.ruleDescriptionTextView);
        trpayRechargeSelectImageView = (ImageView) f(R.id.trpayRechargeSelectImageView);
        totalRechargeCardAmountTextView = (TextView) f(R.id.totalRechargeCardAmountTextView);
        totalActivityCardAmountTextView = (TextView) f(R.id.totalActivityCardAmountTextView);
        trpayActiivtySelectImageView = (ImageView) f(R.id.trpayActiivtySelectImageView);

        // All views are bound before this point because refreshButton reads both edit texts; it
        // starts the button greyed out while the rule and card requests below run asynchronously.
        refreshButton();
        requestRedEnvelopeRule();
        requestEcardList();

        // Selecting the recharge row swaps the check icons, switches the balance source, and
        // re-runs both input checks so the button reflects the new balance.
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trpayRechargeSelectImageView.setImageResource(R.drawable.trpay_pay_check_selected);
                trpayActiivtySelectImageView.setImageResource(R.drawable.trpay_card_check_nrmal);
                availableAmountOfRedMoney = rechargeAmount;
                ecardType = "ECARD_RECHARGE";
                numberRedEnvelopes(numberEditText.getText().toString());
                redMoneyStatus(amountEditText.getText().toString());
                totalBalanceTextView.setText("总余额" + MoneyUtil.getDefStr(availableAmountOfRedMoney) + "元");
            }
        }, R.id.rechargeLinearLayout);

        // Same as the recharge row, but switches to the activity balance and type.
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                availableAmountOfRedMoney = activityAmount;
                trpayRechargeSelectImageView.setImageResource(R.drawable.trpay_card_check_nrmal);
                trpayActiivtySelectImageView.setImageResource(R.drawable.trpay_pay_check_selected);
                ecardType = "ECARD_ACTIVITY";
                numberRedEnvelopes(numberEditText.getText().toString());
                redMoneyStatus(amountEditText.getText().toString());
                totalBalanceTextView.setText("总余额" + MoneyUtil.getDefStr(availableAmountOfRedMoney) + "元");
            }
        }, R.id.activityLinearLayout);

        ruleDescriptionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转H5页面
                TrpayWebService.openLink(getContext(), "红包规则说明", "https://pay.example/ecard_red_h5/#/introduce?type=averageRed");
            }
        });

        // Both fields are checked again here because the button can be tapped without any edit
        // event; the payment dialog opens only when Tools.setPaymentPassword returns true.
        handoutredEnvelopesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String aStr = amountEditText.getText().toString();
                String cStr = numberEditText.getText().toString();
                String dStr = blessingWordsEditText.getText().toString();
                if (TextUtils.isEmpty(aStr)) {
                    ToastUtils2.show("请先输入单个红包金额");
                } else if (TextUtils.isEmpty(cStr)) {
                    ToastUtils2.show("请先输入红包个数");
                } else {
                    if (Tools.setPaymentPassword(getContext())) {
                        pay();
                    }
                }
            }
        });

        //单个红包金额输入框文字改变监听
        amountEditText.setAfterTextChangedListener(new AfterTextChangedEditText.AfterTextChangedListener() {
            @Override
            public void handleEditAction(String args0) {
                redMoneyStatus(args0);
            }
        });

        // The length filter caps the amount text at 7 characters, for example "9999.99";
        // MoneyValueFilter runs first on each edit.
        amountEditText.setFilters(new InputFilter[]{new MoneyValueFilter(), new InputFilter.LengthFilter(7)});
        //红包个数输入框文字改变监听
        numberEditText.setAfterTextChangedListener(new AfterTextChangedEditText.AfterTextChangedListener() {
            @Override
            public void handleEditAction(String args0) {
                numberRedEnvelopes(args0);
            }
        });

        // A second card-list request that also sets reqDataSuccess, which requestEcardList never
        // touches.
        getEcardBalance();

    }

    /**
     * 红包个数状态判断
     *
     * @param str the str
     */
    private void numberRedEnvelopes(String str) {
        // Validates the count text against the current amount and balance, then against the count
        // limit, and finally refreshes the button.
        if (!TextUtils.isEmpty(str)) {
            // substring(0) is the whole string, so only an entry of exactly "0" is cleared here,
            // and the method returns before refreshButton runs.
            if ("0".equals(str.substring(0))) {
                numberEditText.setText("");
                numStatus = false;
                return;
            }

            if (!TextUtils.isEmpty(amountEditText.getText().toString())) {
                // Uses a strict comparison, so 2.50 × 4 = 10.00 against a balance of 10.00 sets
                // numStatus false here; the over-balance toast only appears once data has loaded
                // and the page is visible.
                if (Double.valueOf(amountEditText.getText().toString()) * Double.valueOf(str) < availableAmountOfRedMoney) {
                    numStatus = true;
                    redAmountTextView.setText(MoneyUtil.getDefStr((Double.valueOf(numberEditText.getText().toString()) * Double.valueOf(str))) + "");
                } else {
                    numStatus = false;
                    if (reqDataSuccess && isVisible) {
                        ToastUtils2.show("红包总金额不能大于可用余额");
                    }
                }
                // Runs on both branches, so the total shown is always amount × count, for example
                // 3.50 × 4 shows 14.00.
                redAmountTextView.setText(MoneyUtil.getDefStr((Double.valueOf(amountEditText.getText().toString()) * Double.valueOf(str))) + "");
            } else {
                numStatus = false;
                redAmountTextView.setText("0.00");
            }
            // This limit check overwrites numStatus from the balance check above: a count of 5
            // with a limit of 100 becomes true even when the total exceeds the balance, and
            // refreshButton then catches the balance case. A count equal to the limit matches no
            // branch and keeps the earlier value.
            int num = Integer.parseInt(str);
            if (num > 0 && num < averageMaxNums) {
                numStatus = true;
            } else if (num == 0) {
                numStatus = false;
                ToastUtils2.show("红包个数不能为0");
            } else if (num > averageMaxNums) {
                if (!TextUtils.isEmpty(String.valueOf(averageMaxNums)) && averageMaxNums > 0) {
                    ToastUtils2.show("红包个数不能大于" + averageMaxNums + "个");
                } else {
                    ToastUtils2.show("红包个数不能大于最大个数");
                }
                numStatus = false;
            }

        } else {
            numStatus = false;
        }
        refreshButton();
    }

    /**
     * 红包金额状态判断
     *
     * @param aStr the a str
     */
    private void redMoneyStatus(String aStr) {
        // Validates the single-amount text and recomputes the displayed total, then refreshes the
        // button.
        if (!TextUtils.isEmpty(aStr)) {
            // There is no return here, so "0.00" continues and is later marked invalid by the 0.01
            // threshold.
            if ("0.00".equals(aStr)) {
                singleAmountStatus = false;
                ToastUtils2.show("红包金额不能小于0.01");
            }
            // A leading or trailing dot, such as ".5" or "3.", returns before refreshButton, so
            // the button keeps its previous state until the text is completed.
            if (".".equals(aStr.substring(0, 1)) || ".".equals(aStr.substring(aStr.length() - 1, aStr.length()))) {
                singleAmountStatus = false;
                return;
            }
            if (!TextUtils.isEmpty(numberEditText.getText().toString())) {//计算公式 红包金额*红包个数
                redAmountTextView.setText(MoneyUtil.getDefStr(Double.valueOf(numberEditText.getText().toString()) * Double.valueOf(aStr)) + "");
            } else {
                // With no count yet, the single amount itself is shown as the total and the amount
                // is treated as not ready.
                singleAmountStatus = false;
                redAmountTextView.setText(MoneyUtil.getDefStr(aStr));
            }
            Double single_money = Double.parseDouble(aStr);

            //根据单个红包金额输入框输入的数据做处理  限制输入框的输入规则
            PriceFormat.priceFormat(aStr, amountEditText);
            // Example: "0.009" parses below 0.01 and fails, while "0.01" passes.
            if (single_money >= 0.01) {
                singleAmountStatus = true;
            } else {
                singleAmountStatus = false;
            }
        } else {
            singleAmountStatus = false;
        }
        refreshButton();
    }

    /**
     * 支付方法
     */
    private void pay() {

        // Only a successful password entry leads to requestData; a failure does nothing, and
        // "forgot password" opens the reset screen on top.
        new TrpayPwdDialog(getContext(),new TrpayPwdDialog.Listener() {
            @Override
            public void failListener() {

            }

            @Override
            public void successListener() {
                requestData();
            }

            @Override

            public void forgetPwd() {

                FragmentHostActivity.openFragment(getContext(), TrpayForgotPwdFragment.newInstance());

            }
        }).show();

    }

    /**
     * 此方法判断：
     * 1、发放红包按钮可用或置灰
     * <p>
     * 2、红包总金额不能大于可用余额
     * <p>
     * 3、红包总金额不得大于最大可发放金额
     */
    private void refreshButton() {

        // Both texts are parsed only when both fields are non-empty; the balance check runs before
        // the limit check, so a total over both shows only the balance message.
        if (!TextUtils.isEmpty(amountEditText.getText().toString()) && !TextUtils.isEmpty(numberEditText.getText().toString())) {
            Double s = Double.parseDouble(amountEditText.getText().toString());
            int num = Integer.parseInt(numberEditText.getText().toString());
            if (singleAmountStatus && numStatus) {
                // Example: 5.00 × 3 = 15.00 against a balance of 10.00 disables the button, and
                // the toast shows only after the card list has loaded.
                if (s * num > availableAmountOfRedMoney) {
                    handoutredEnvelopesButton.setEnabled(false);
                    handoutredEnvelopesButton.setBackgroundResource(R.drawable.trpay_authentication_unable_button_bg);
                    if (reqDataSuccess) {
                        ToastUtils2.show("红包总金额不能大于可用余额");
                    }
                } else if (num * s > averageMaxAmounts) {
                    handoutredEnvelopesButton.setEnabled(false);
                    handoutredEnvelopesButton.setBackgroundResource(R.drawable.trpay_authentication_unable_button_bg);
                    ToastUtils2.show("红包总金额不能大于" + averageMaxAmounts + "元");
                } else {
                    // Reached only when both flags are true and the total is within both the
                    // balance and the limit; equality passes, for example 2.50 × 4 against 10.00.
                    handoutredEnvelopesButton.setEnabled(true);
                    handoutredEnvelopesButton.setBackgroundResource(R.drawable.trpay_bg_red);
                }
            } else {
                handoutredEnvelopesButton.setEnabled(false);
                handoutredEnvelopesButton.setBackgroundResource(R.drawable.trpay_authentication_unable_button_bg);
            }
        } else {
            handoutredEnvelopesButton.setEnabled(false);
            handoutredEnvelopesButton.setBackgroundResource(R.drawable.trpay_authentication_unable_button_bg);
        }
    }

    /**
     * 获取e卡列表，获取可用e卡总余额
     */
    private void getEcardBalance() {
        // Walks the list and takes the entry matching the selected type; any type other than
        // "ECARD_RECHARGE" is matched against the activity card.
        EcardCenterApi.requestEcardList(new Callback<EcardListModel>() {
            @Override
            public void onSuccess(final EcardListModel data) {
                if (data == null) {
                    reqDataSuccess = false;
                } else {
                    // Marked successful as soon as non-null data arrives, even if no entry matches
                    // the selected type and the balance stays unchanged.
                    reqDataSuccess = true;
                    for (int i = 0; i < data.list.size(); i++) {
                        if ("ECARD_RECHARGE".equals(ecardType)) {
                            if ("ECARD_RECHARGE".equals(data.list.get(i).ecardType)) {
                                totalBalanceTextView.setText("充值卡余额" + MoneyUtil.getDefStr(data.list.get(i).usableAmount) + "元");
                                availableAmountOfRedMoney = data.list.get(i).usableAmount;
                                totalRechargeCardAmountTextView.setText("总余额" + MoneyUtil.getDefStr(data.list.get(i).usableAmount) + "元");
                            }
                        } else {
                            if ("ECARD_ACTIVITY".equals(data.list.get(i).ecardType)) {
                                totalBalanceTextView.setText("活动卡余额" + MoneyUtil.getDefStr(data.list.get(i).usableAmount) + "元");
                                availableAmountOfRedMoney = data.list.get(i).usableAmount;
                                totalActivityCardAmountTextView.setText("总余额" + MoneyUtil.getDefStr(data.list.get(i).usableAmount) + "元");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils2.show(msg);
            }
        });
    }

    /**
     * Request issue split bonus.
     */
// 请求发放拆分红业务请求
    private void requestData() {
        // Reads the fields once and sends those values, re-checking them after the password step.
        final String amount = amountEditText.getText().toString();
        final String count = numberEditText.getText().toString();
        String description = blessingWordsEditText.getText().toString();
        if (TextUtils.isEmpty(description)) {
            // An empty blessing is replaced with the default greeting before sending.
            description = "恭喜发财，大吉大利";
        }
        if (TextUtils.isEmpty(amount)) {
            ToastUtils2.show("请先输入单个红包金额");
        } else if (TextUtils.isEmpty(count)) {
            ToastUtils2.show("请先输入红包个数");
        } else if (averageMaxAmounts < Double.parseDouble(amount) * Double.parseDouble(count)) {
            ToastUtils2.show("红包金额不能超过最大可发放金额");
        } else {
            if (!TextUtils.isEmpty(ecardType)) {
                // On success, posts the list-refresh and balance events, opens sharing for the
                // returned business number, and reloads both card balances.
                RedPacketApi.requestSplitBonus(amount, count, description, ecardType, new Callback<TrpayEcardFightLuckRedModel>() {
                    @Override
                    public void onSuccess(final TrpayEcardFightLuckRedModel datas) {
                        ToastUtils2.show("红包发放成功");
                        EventBus.getInstance().post(Actions.ECARD_REFRESH_LIST, ecardType);
                        // The @Action handler onEcardRefresh below listens for this action and
                        // reloads the selected card's balance after a delay.
                        EventBus.getInstance().post(Actions.ECARD_AVAILBLE_AMOUNT);
                        share(datas.businessNo);
                        requestEcardList();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils2.show(msg);
                    }
                });
            } else {
                ToastUtils2.show("缺少e卡类型参数");
            }

        }

    }

    /**
     * 收到e卡刷新事件后，延迟刷新余额
     */
    @Action(value = Actions.ECARD_AVAILBLE_AMOUNT)
    public void onEcardRefresh() {
        // Delays the reload by 500 ms, using the button's view to post it to the UI thread.
        handoutredEnvelopesButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                getEcardBalance();
            }
        }, 500);
    }


    /**
     * Share.
     *
     * @param businessNo the business no
     */
    private void share(final String businessNo) {
        // Without a business number nothing can be shared, so only a toast is shown.
        if (TextUtils.isEmpty(businessNo)) {
            ToastUtils2.show("未获取到分享单号");
        } else {
            RedPacketApi.reqShareInformationRedPackets(businessNo, new Callback<TrpayShareContentModel>() {
                @Override
                public void onSuccess(TrpayShareContentModel data) {
                    // Restricts sharing to the two chat-app targets; if sharing fails, the issued
                    // packet's detail page opens instead, and success does nothing.
                    ArrayList<String> shareTo = new ArrayList<>(2);
                    shareTo.add("wxFriend");
                    shareTo.add("wxTimeline");
                    TrpayShareService.shareTrpayUri(new ShareCallback() {
                                                        @Override
                                                        public void onSuccess(String data) {
                                                        }

                                                        @Override
                                                        public void onFail(String msg) {
                                                            FragmentHostActivity.openFragment(getContext(), TrpayIssueRedDetailsFragment.newInstance(businessNo));
                                                        }
                                                    }, getContext()
                            , data.url
                            , data.mainTitle
                            , data.subTitle
                            , data.iconUrl
                            , "e卡红包已备好"
                            , "快发给小伙伴们吧"
                            , shareTo);
                }

                // If fetching the share content fails, nothing is shown and no detail page opens.
                @Override
                public void onFail(int code, String msg) {

                }
            });
        }
    }

    /**
     * Loads the server limits and expiry hours; until it returns, the constructor defaults stay in
     * force for every check.
     */
    private void requestRedEnvelopeRule() {
        RedPacketApi.requestRedEnvelopeRule(new Callback<TrpayRedEnvelopeRuleModel>() {
            @Override
            public void onSuccess(TrpayRedEnvelopeRuleModel data) {
                // An empty maximum amount falls back to the default; a non-numeric string would
                // make parseDouble throw.
                if (!TextUtils.isEmpty(data.averageMaxAmount)) {
                    averageMaxAmounts = Double.parseDouble(data.averageMaxAmount);
                } else {
                    averageMaxAmounts = 10000000;
                }
                if (!TextUtils.isEmpty(String.valueOf(data.averageMaxNum))) {
                    averageMaxNums = data.averageMaxNum;
                } else {
                    averageMaxNums = 10000000;
                }
                // Once the rule arrives, the explanatory text is hidden and the expiry message is
                // filled with the server's hour count.
                explain.setVisibility(View.GONE);
                validPeriodRedEnvelopeTextView.setText("未领取的红包，将于" + data.averageExpireHour + "小时后退回");
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils2.show(msg);
            }
        });
    }

    /**
     * Sets user visible hint.
     *
     * @param isVisibleToUser the is visible to user
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Keeps isVisible in step with the hint so resume reloads and count toasts happen only for
        // the page the user sees.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }


    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        //页面可见时刷新e卡余额
        if (isVisible) {
            // Reloads balances on resume only while visible, so hidden pages in a pager don't each
            // fire a request.
            requestEcardList();
        }
    }

    /**
     * 请求e卡列表
     */
    private void requestEcardList() {
        // Records both card balances first, then applies whichever matches the selected type and
        // re-runs both input checks against it.
        EcardCenterApi.requestEcardList(new Callback<EcardListModel>() {
            @Override
            public void onSuccess(EcardListModel data) {
                if (data != null) {
                    for (int i = 0; i < data.list.size(); i++) {
                        if ("ECARD_RECHARGE".equals(data.list.get(i).ecardType)) {
                            totalRechargeCardAmountTextView.setText("总余额" + MoneyUtil.getDefStr(data.list.get(i).usableAmount) + "元");
                            rechargeAmount = data.list.get(i).usableAmount;
                        }
                        if ("ECARD_ACTIVITY".equals(data.list.get(i).ecardType)) {
                            totalActivityCardAmountTextView.setText("总余额" + MoneyUtil.getDefStr(data.list.get(i).usableAmount) + "元");
                            activityAmount = data.list.get(i).usableAmount;
                        }
                    }
                    // Only "ECARD_RECHARGE" selects the recharge card; any other value, including
                    // null, falls to the activity branch, which rewrites ecardType to
                    // "ECARD_ACTIVITY".
                    if ("ECARD_RECHARGE".equals(ecardType)) {
                        availableAmountOfRedMoney = rechargeAmount;
                        totalBalanceTextView.setText("充值卡余额" + MoneyUtil.getDefStr(rechargeAmount) + "元");
                        trpayRechargeSelectImageView.setImageResource(R.drawable.trpay_pay_check_selected);
                        trpayActiivtySelectImageView.setImageResource(R.drawable.trpay_card_check_nrmal);
                        // The checks run after availableAmountOfRedMoney is updated, so the button
                        // and total reflect the fresh balance.
                        numberRedEnvelopes(numberEditText.getText().toString());
                        redMoneyStatus(amountEditText.getText().toString());
                    } else {
                        availableAmountOfRedMoney = activityAmount;
                        trpayRechargeSelectImageView.setImageResource(R.drawable.trpay_card_check_nrmal);
                        trpayActiivtySelectImageView.setImageResource(R.drawable.trpay_pay_check_selected);
                        ecardType = "ECARD_ACTIVITY";
                        numberRedEnvelopes(numberEditText.getText().toString());
                        redMoneyStatus(amountEditText.getText().toString());
                        totalBalanceTextView.setText("活动卡余额" + MoneyUtil.getDefStr(activityAmount) + "元");
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils2.show(msg);
            }
        });
    }
}
