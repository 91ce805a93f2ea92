/*
 * Sends a personal red packet from one of two e-card balances, recharge or activity, to another
 * phone number after a payment-password check. Two flags, amountState and phonesState, are
 * recomputed by redMoneyStatus, phoneNumberEnvelopes and the asynchronous checkPhoneNumber
 * callback, and each of these ends in initButton, which enables the send button only when both
 * flags are true. Balance requests fill rechargeAmount and activityAmount and choose
 * availableAmountOfRedMoney for the selected type, while the rule request replaces the per-packet
 * cap. Sending runs from the button's pre-checks to the password dialog, then requestData and
 * RedPacketApi.requestPersonal, then refresh events and closing the activity.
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
import com.synono.pay.common.PayInfo;
import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.common.config.Actions;
import com.synono.pay.module.cardbag.api.EcardCenterApi;
import com.synono.pay.module.cardbag.fragment.TrpayForgotPwdFragment;
import com.synono.pay.module.cardbag.model.ecardcenter.CheckPhoneNumberModel;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardListModel;
import com.synono.pay.module.redpackets.ui.api.RedPacketApi;
import com.synono.pay.module.redpackets.ui.model.TrpayRedEnvelopeRuleModel;
import com.synono.pay.module.redpackets.ui.tools.PriceFormat;
import com.synono.pay.module.redpackets.ui.tools.Tools;
import com.synono.pay.util.MoneyUtil;
import com.synono.pay.util.MoneyValueFilter;
import com.synono.pay.util.TrpayWebService;
import com.synono.pay.util.http.Callback;
import com.synono.pay.widget.AfterTextChangedEditText;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;

import pay.tairan.com.sdk.R;

/**
 * 发放个人红包
 */
public class TrpayPersonalRedFragment extends SdkBaseFragment {
    /**
     * Fallback cap of 10,000,000 used until requestRedEnvelopeRule replaces it with
     * transferMaxAmount; redMoneyStatus rejects any amount above it.
     */
    private double personalMaxAmountRedPackage = 10000000;  //个人红包限额
    /**
     * newInstance stores the type under this key, onViewCreated copies it into ecardType, and
     * requestData reads the argument again to decide whether sending is allowed.
     */
    public static final String ECARD_TYPE = "ecardType";
    private TextView amountRedEnvelopeTextView, availableBalanceTextView,
            warnTextView, totalRechargeCardAmountTextView,
            totalActivityCardAmountTextView, ruleTextView;
    private EditText blessingWordsEditText;

    private Button handOutRedEnvelopesButton;
    private AfterTextChangedEditText amountClearEditText, phoneClearEditText;
    /**
     * Currently selected balance type, compared against "ECARD_RECHARGE" and "ECARD_ACTIVITY"; row
     * taps overwrite it, and requestEcardList forces it to "ECARD_ACTIVITY" whenever it is not
     * "ECARD_RECHARGE".
     */
    private String ecardType;
    /**
     * Balance of the selected type, against which redMoneyStatus checks the entered amount.
     */
    private double availableAmountOfRedMoney;
    /**
     * Mirrors the user-visible hint; it gates the over-balance toast and the list refresh in
     * onResumeSafe.
     */
    private boolean isVisible;  //控制可见
    /**
     * Validity of the amount field and the phone field; initButton enables sending only when both
     * are true.
     */
    private boolean amountState, phonesState;
    private LinearLayout rechargeLinearLayout, activityLinearLayout;
    private ImageView trpayRechargeSelectImageView,
            trpayActiivtySelectImageView;
    /**
     * Last usable amounts per type from requestEcardList; the row click handlers copy one of these
     * into availableAmountOfRedMoney without fetching again.
     */
    public double rechargeAmount = 0, activityAmount = 0;
    private TextView rule;

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) throws Throwable {
        // The inflated view is kept in rootView and returned on later calls, so the layout is
        // inflated only while rootView is still null.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_personal_red, container, false);
        }
        return rootView;
    }

    public static TrpayPersonalRedFragment newInstance(String ecardType) {
        Bundle bundle = new Bundle();
        bundle.putString(ECARD_TYPE, ecardType);
        TrpayPersonalRedFragment fragment = new TrpayPersonalRedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rule = f(R.id.rule);
        // Arguments must be present, so the fragment has to be created through newInstance or this
        // call throws.
        ecardType = getArguments().getString(ECARD_TYPE);
        amountRedEnvelopeTextView = f(R.id.amountRedEnvelopeTextView);
        amountRedEnvelopeTextView.setText("0.00");
        availableBalanceTextView = f(R.id.availableBalanceTextView);
        phoneClearEditText = f(R.id.phoneClearEditText);
        amountClearEditText = f(R.id.amountClearEditText);
        warnTextView = f(R.id.warnTextView);
        blessingWordsEditText = f(R.id.blessingWordsEditText);

        handOutRedEnvelopesButton = f(R.id.handOutRedEnvelopesButton);
        // The button starts disabled; from here on only initButton changes its enabled state.
        handOutRedEnvelopesButton.setEnabled(false);
        handOutRedEnvelopesButton
                .setBackgroundResource(R.drawable.trpay_authentication_unable_button_bg);
        rechargeLinearLayout = f(R.id.rechargeLinearLayout);
        activityLinearLayout = f(R.id.activityLinearLayout);

        trpayRechargeSelectImageView = f(R.id.trpayRechargeSelectImageView);
        trpayActiivtySelectImageView = f(R.id.trpayActiivtySelectImageView);
        totalRechargeCardAmountTextView = f(R.id.totalRechargeCardAmountTextView);
        totalActivityCardAmountTextView = f(R.id.totalActivityCardAmountTextView);

        //充值卡货币选中
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trpayRechargeSelectImageView
                        .setImageResource(R.drawable.trpay_pay_check_selected);
                trpayActiivtySelectImageView
                        .setImageResource(R.drawable.trpay_card_check_nrmal);
                availableAmountOfRedMoney = rechargeAmount;
                ecardType = "ECARD_RECHARGE";
                phoneNumberEnvelopes(true);
                redMoneyStatus(amountClearEditText.getText().toString());
                availableBalanceTextView.setText("充值卡余额"
                        + MoneyUtil.getDefStr(availableAmountOfRedMoney) + "元");
            }
        }, R.id.rechargeLinearLayout);
        //活动卡货币选中
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                availableAmountOfRedMoney = activityAmount;
                trpayRechargeSelectImageView
                        .setImageResource(R.drawable.trpay_card_check_nrmal);
                trpayActiivtySelectImageView
                        .setImageResource(R.drawable.trpay_pay_check_selected);
                ecardType = "ECARD_ACTIVITY";
                phoneNumberEnvelopes(true);
                redMoneyStatus(amountClearEditText.getText().toString());
                availableBalanceTextView.setText("活动卡余额"
                        + MoneyUtil.getDefStr(availableAmountOfRedMoney) + "元");
            }
        }, R.id.activityLinearLayout);

        // 获取授权额度
        getEcardBalance();
        //获取个人红包限额
        requestRedEnvelopeRule();
        // Both flags are still false here, so this keeps the button disabled.
        initButton();

        //货币列表
        requestEcardList();

        ruleTextView = f(R.id.ruleTextView);
        ruleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrpayWebService.openLink(TrpayPersonalRedFragment.this.getContext(), "红包规则说明",
                        "https://pay.example/ecard_red_h5/#/introduce?type=personalRed");
            }
        });
        //监听手机号输入
        phoneClearEditText
                .setAfterTextChangedListener(new AfterTextChangedEditText.AfterTextChangedListener() {
                    @Override
                    public void handleEditAction(String phone) {
                        // An 11-character number is marked valid at once and then sent for a
                        // server check whose callback may set the flag back to false; any other
                        // length is invalid straight away.
                        if (phone.length() == 11) {
                            phonesState = true;

                            checkPhoneNumber(phone);
                        } else {
                            phonesState = false;
                        }
                        initButton();
                    }
                });
        // Losing focus reruns the phone check, which is the only path that shows the wrong-length
        // warning.
        phoneClearEditText
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        phoneNumberEnvelopes(hasFocus);
                    }
                });
        //监听红包金额
        amountClearEditText
                .setAfterTextChangedListener(new AfterTextChangedEditText.AfterTextChangedListener() {
                    @Override
                    public void handleEditAction(String amountText) {
                        redMoneyStatus(amountText);
                    }
                });
        // The length filter caps the text at 7 characters, for example "9999.99".
        amountClearEditText.setFilters(new InputFilter[]{
                new MoneyValueFilter(), new InputFilter.LengthFilter(7)});
        //发放红包
        handOutRedEnvelopesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amountClearEditText.getText().toString();
                String phone = phoneClearEditText.getText().toString();
                String words = blessingWordsEditText.getText().toString();
                // Empty fields and sending to the user's own number (PayInfo.phoneNo) are rejected
                // first; the password dialog opens only when Tools.setPaymentPassword returns
                // true.
                if (TextUtils.isEmpty(amount)) {
                    ToastUtils2.show("请输入单个红包金额");
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.show("请输入被转赠者手机号");
                } else if (phone.equals(PayInfo.phoneNo)) {
                    ToastUtils2.show("个人红包不能发给自己");
                } else if (Tools.setPaymentPassword(TrpayPersonalRedFragment.this.getContext())) {
                    pay();
                }

            }
        });
    }

    /**
     * 红包金额验证
     */
    private void redMoneyStatus(String amountText) {
        // Empty input makes the amount invalid and resets the preview to 0.00.
        if (!TextUtils.isEmpty(amountText)) {
            // Exactly "0.00" shows the minimum-amount toast but does not return; the later amount
            // < 0.01 branch keeps it invalid.
            if ("0.00".equals(amountText)) {
                amountState = false;
                ToastUtils2.show("红包金额不能小于0.01");
            }
            // A leading or trailing dot, such as ".5" or "12.", returns before parsing and without
            // calling initButton, so the preview and the button keep their previous state.
            if (".".equals(amountText.substring(0, 1))
                    || ".".equals(amountText.substring(amountText.length() - 1, amountText.length()))) {
                amountState = false;
                return;
            }
            PriceFormat.priceFormat(amountText, amountClearEditText);

            amountRedEnvelopeTextView.setText(MoneyUtil.getDefStr(amountText));
            double amount = Double.parseDouble(amountText);
            // The branch chain below overwrites this value. For example, with a balance of 100 and
            // a cap of 200, an amount of 100 is first set false here, then passes every branch and
            // ends true, so an amount equal to the balance is accepted.
            amountState = amount > 0 && availableAmountOfRedMoney > amount && amount >= 0.01;
            // The over-balance toast is suppressed while the fragment is hidden because this
            // method also runs from network callbacks and row clicks; the cap toast below shows
            // regardless of visibility.
            if (availableAmountOfRedMoney < amount) {
                if (isVisible) {
                    ToastUtils2.show("红包金额不能大于可用余额");
                }
                amountState = false;
            } else if (amount < 0.01) {
                amountState = false;
            } else if (personalMaxAmountRedPackage < amount) {
                amountState = false;
                ToastUtils2.show("个人红包金额不能超过" + personalMaxAmountRedPackage + "元");
            } else {
                amountState = true;
            }
        } else {
            amountState = false;
            amountRedEnvelopeTextView.setText("0.00");
        }
        initButton();
    }

    /**
     * 输入的手机号验证
     */
    private void phoneNumberEnvelopes(boolean hasFocus) {
        // With focus, only an 11-character number is rechecked and phonesState is otherwise left
        // alone; without focus, an empty field changes nothing, while a non-empty field of the
        // wrong length is marked invalid and shows a warning.
        String phone = phoneClearEditText.getText().toString();
        if (hasFocus) {
            if (phone.length() == 11) {
                checkPhoneNumber(phone);
            }
        } else if (!TextUtils.isEmpty(phone)) {
            if (phone.length() == 11) {
                checkPhoneNumber(phone);
            } else {
                phonesState = false;
                warnTextView.setVisibility(View.VISIBLE);
                warnTextView.setText("手机号码位数不正确");
            }
        }
        initButton();
    }

    /**
     * 支付密码
     */
    private void pay() {
        // A correct password leads to requestData, a failure does nothing, and "forget" opens the
        // forgot-password screen in a host activity.
        new TrpayPwdDialog(getContext(), new TrpayPwdDialog.Listener() {
            @Override
            public void failListener() {
            }

            @Override
            public void successListener() {
                requestData();

            }

            @Override
            public void forgetPwd() {
                FragmentHostActivity.openFragment(getContext(),
                        TrpayForgotPwdFragment.newInstance());
            }
        }).show();
    }

    /**
     * 校验手机号
     */
    private void checkPhoneNumber(String phone) {
        // The check is asynchronous and each response rewrites phonesState and the warning, so
        // with rapid edits the response that arrives last wins; on failure the server message is
        // shown and the number is treated as invalid.
        EcardCenterApi.checkPhoneNumber(phone, new Callback<CheckPhoneNumberModel>() {
            @Override
            public void onSuccess(CheckPhoneNumberModel result) {
                if (result.have) {
                    warnTextView.setVisibility(View.GONE);
                    phonesState = true;
                } else {
                    warnTextView.setVisibility(View.VISIBLE);
                    warnTextView.setText("该手机号码未注册");
                    phonesState = false;
                }
                initButton();
            }

            @Override
            public void onFail(int code, String msg) {
                warnTextView.setVisibility(View.VISIBLE);
                warnTextView.setText(msg);
                phonesState = false;
                initButton();
            }
        });
    }

    /**
     * 初始化按钮状态
     */
    private void initButton() {
        // This is the single place where the send button's enabled state and background change
        // after setup.
        if (phonesState && amountState) {
            handOutRedEnvelopesButton.setEnabled(true);
            handOutRedEnvelopesButton.setBackgroundResource(R.drawable.trpay_bg_red);
        } else {
            handOutRedEnvelopesButton.setEnabled(false);
            handOutRedEnvelopesButton.setBackgroundResource(R.drawable.trpay_authentication_unable_button_bg);
        }
    }

    /**
     * Runs on the ECARD_AVAILBLE_AMOUNT event, which requestData's success also posts; the balance
     * is fetched again 500 ms later through the button's handler.
     */
    @Action(value = Actions.ECARD_AVAILBLE_AMOUNT)
    public void onEcardRefresh() {
        handOutRedEnvelopesButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                getEcardBalance();
            }
        }, 500);
    }

    /**
     * 请求发放红包
     */
    private void requestData() {
        String amount = amountClearEditText.getText().toString();
        String phone = phoneClearEditText.getText().toString();
        String redBlessing = blessingWordsEditText.getText().toString();
        // An empty blessing is replaced by a default greeting before sending.
        if (TextUtils.isEmpty(redBlessing)) {
            redBlessing = "恭喜发财，大吉大利";
        }
        if (TextUtils.isEmpty(amount)) {
            ToastUtils2.show("请输入单个红包金额");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils2.show("请输入被转赠者手机号");
        } else if (!TextUtils.isEmpty(getArguments().getString(ECARD_TYPE))) {
            RedPacketApi.requestPersonal(phone, amount, redBlessing, ecardType, new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Posts a list refresh for the used type and a balance refresh that this
                    // fragment also listens for, then reloads the list and closes the host
                    // activity.
                    EventBus.getInstance().post(Actions.ECARD_REFRESH_LIST, ecardType);
                    EventBus.getInstance().post(Actions.ECARD_AVAILBLE_AMOUNT);
                    ToastUtils2.show("红包发放成功");
                    requestEcardList();
                    finishActivity();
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

    /**
     * 获取授权额度e卡类型
     */
    private void getEcardBalance() {
        // When the selected type is recharge, only the recharge entry updates the labels and
        // availableAmountOfRedMoney; otherwise only the activity entry does. rechargeAmount and
        // activityAmount are left unchanged.
        EcardCenterApi.requestEcardList(new Callback<EcardListModel>() {
            @Override
            public void onSuccess(EcardListModel result) {
                if (result != null) {
                    for (int i = 0; i < result.list.size(); i++) {
                        if ("ECARD_RECHARGE".equals(ecardType)) {
                            if ("ECARD_RECHARGE".equals(result.list.get(i).ecardType)) {
                                availableBalanceTextView.setText("充值卡余额"
                                        + MoneyUtil.getDefStr(result.list.get(i).usableAmount) + "元");
                                availableAmountOfRedMoney = result.list.get(i).usableAmount;
                                totalRechargeCardAmountTextView.setText("总余额"
                                        + MoneyUtil.getDefStr(result.list.get(i).usableAmount) + "元");
                            }
                        } else if ("ECARD_ACTIVITY"
                                .equals(result.list.get(i).ecardType)) {
                            availableBalanceTextView.setText("活动卡余额"
                                    + MoneyUtil.getDefStr(result.list.get(i).usableAmount) + "元");
                            availableAmountOfRedMoney = result.list.get(i).usableAmount;
                            totalActivityCardAmountTextView.setText("总余额"
                                    + MoneyUtil.getDefStr(result.list.get(i).usableAmount) + "元");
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
     * 请求红包规则
     */
    private void requestRedEnvelopeRule() {
        RedPacketApi.requestRedEnvelopeRule(new Callback<TrpayRedEnvelopeRuleModel>() {
            @Override
            public void onSuccess(TrpayRedEnvelopeRuleModel result) {
                //个人红包限额
                if (!TextUtils.isEmpty(result.transferMaxAmount)) {
                    personalMaxAmountRedPackage = Double.parseDouble(result.transferMaxAmount);
                } else {
                    personalMaxAmountRedPackage = 10000000;
                }

                // String.valueOf of a number is never empty, so this check always passes; any
                // value below 1, including a negative one, is shown as 0 hours.
                if (!TextUtils.isEmpty(String.valueOf(result.transferExpireHour))) {
                    if (result.transferExpireHour >= 1) {
                        rule.setText("未领取的红包，将于" + result.transferExpireHour
                                + "小时后退回");
                    } else {
                        rule.setText("未领取的红包，将于0小时后退回");
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils2.show(msg);
            }
        });
    }

    // 记录fragment当前是否对用户可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the hint value is stored; isVisible then controls the over-balance toast and the
        // refresh on resume.
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Balances are reloaded on resume only when the fragment was last marked visible.
        if (isVisible) {
            requestEcardList();
        }
    }

    /**
     * 货币列表
     */
    private void requestEcardList() {
        // Fills both cached balances, then applies the selected type. Any type other than
        // "ECARD_RECHARGE", including a null argument, takes the activity branch and forces
        // ecardType to "ECARD_ACTIVITY".
        EcardCenterApi.requestEcardList(new Callback<EcardListModel>() {
            @Override
            public void onSuccess(EcardListModel result) {
                if (result != null) {
                    for (int i = 0; i < result.list.size(); i++) {
                        if ("ECARD_RECHARGE".equals(result.list.get(i).ecardType)) {
                            totalRechargeCardAmountTextView.setText("总余额"
                                    + MoneyUtil.getDefStr(result.list.get(i).usableAmount) + "元");
                            rechargeAmount = result.list.get(i).usableAmount;
                        }
                        if ("ECARD_ACTIVITY".equals(result.list.get(i).ecardType)) {
                            totalActivityCardAmountTextView.setText("总余额"
                                    + MoneyUtil.getDefStr(result.list.get(i).usableAmount) + "元");
                            activityAmount = result.list.get(i).usableAmount;
                        }
                    }
                    // Both branches rerun the phone and amount checks so that the button state
                    // matches the newly loaded balance.
                    if ("ECARD_RECHARGE".equals(ecardType)) {
                        availableAmountOfRedMoney = rechargeAmount;
                        availableBalanceTextView.setText("充值卡余额"
                                + MoneyUtil.getDefStr(rechargeAmount) + "元");
                        trpayRechargeSelectImageView
                                .setImageResource(R.drawable.trpay_pay_check_selected);
                        trpayActiivtySelectImageView
                                .setImageResource(R.drawable.trpay_card_check_nrmal);
                        phoneNumberEnvelopes(true);
                        redMoneyStatus(amountClearEditText.getText().toString());
                    } else {
                        availableAmountOfRedMoney = activityAmount;
                        trpayRechargeSelectImageView
                                .setImageResource(R.drawable.trpay_card_check_nrmal);
                        trpayActiivtySelectImageView
                                .setImageResource(R.drawable.trpay_pay_check_selected);
                        ecardType = "ECARD_ACTIVITY";
                        phoneNumberEnvelopes(true);
                        redMoneyStatus(amountClearEditText.getText().toString());
                        availableBalanceTextView.setText("活动卡余额"
                                + MoneyUtil.getDefStr(activityAmount) + "元");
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
