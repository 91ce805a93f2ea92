/*
 * Runs the screen for sending a "lucky" red packet paid from an e-card, where the user picks the
 * recharge card or the activity card as the source and enters a total amount and a packet count.
 * Balances come from the e-card list request, and the count and amount caps come from the red
 * packet rule request, which replaces the field defaults. Two validators, one per input, each set
 * a flag, and refreshButton enables the send button only when both flags are true. Sending runs
 * the payment password check, then the password dialog, then the create request, then refresh
 * events and a share request. The validators, card clicks and balance callbacks all read and write
 * availableAmountOfRedMoney and ecardType.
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
 * e卡拼手气红包
 */
public class TrpayEcardFightLuckRedFragment extends SdkBaseFragment {

    private TextView redEnvelopesStyleTextView, explain, redAmountTextView;                                            //红包类型
    private AfterTextChangedEditText amountEditText, numberEditText;             //总金额；个数
    private EditText blessingWordsEditText;                             //红包祝福语
    private Button handoutredEnvelopesButton;                                   //发放红包
    private TextView ruleDescriptionTextView;                                   //规则描述
    /**
     * Default cap on the packet count. requestRedEnvelopeRule replaces it with redomMaxNum, and
     * numberRedEnvelopes compares the entered count against it.
     */
    private int numberOfEnvelopes = 10000000;                                               //红包个数
    /**
     * Default cap on the total amount. requestRedEnvelopeRule replaces it with the parsed
     * redomMaxAmount, and redMoneyStatus rejects any amount above it.
     */
    private double fightLuckRedMaxAmount = 10000000;                                        //拼手气红包最大值
    /**
     * redNumstatus is written by numberRedEnvelopes and redMoneyStatus by redMoneyStatus.
     * refreshButton enables sending only when both are true.
     */
    private boolean redNumstatus, redMoneyStatus;                                              //总金额；个数的状态
    /**
     * Follows the user-visible hint. It controls whether onViewCreated reads the card type
     * argument, whether the over-balance toast is shown, and whether onResumeSafe reloads
     * balances.
     */
    private boolean isVisible;                                  //用户可见并且是当前fragment
    private LinearLayout rechargeLinearLayout, activityLinearLayout;
    private ImageView trpayRechargeSelectImageView, trpayActiivtySelectImageView;
    private TextView amountTextView;                                        //总金额
    private TextView totalBalanceTextView, totalRechargeCardAmountTextView, totalActivityCardAmountTextView;   //总的余额，充值卡余额、活动卡余额
    private TextView validPeriodRedEnvelopeTextView;                                           //红包有效期
    /**
     * Filled from the matching items in requestEcardList. A card click copies one of these into
     * availableAmountOfRedMoney.
     */
    public double rechargeAmount = 0, activityAmount = 0;              //充值卡、活动卡的总余额
    /**
     * The upper bound that redMoneyStatus checks the amount against. It starts at 0, so any amount
     * entered before a balance arrives fails that check. Card clicks, requestEcardList and
     * getEcardBalance rewrite it.
     */
    private double availableAmountOfRedMoney;                           //红包可用金额
    /**
     * The last amount parsed by redMoneyStatus.
     */
    private double redPaymentEnvelopes = 0;                              //红包金额
    private double redTotalAvailable = 0;
    /**
     * Holds "ECARD_RECHARGE" or "ECARD_ACTIVITY" and is sent with the create request. It stays
     * null until the arguments are read or a card is chosen, and loadData refuses to send while it
     * is empty.
     */
    private String ecardType;
    /**
     * Bundle key shared by newInstance, onViewCreated and getEcardBalance.
     */
    public static final String ECARD_TYPE = "ecardType";


    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflates only when rootView is null, so later calls return the view that already exists.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_split_bonus, container, false);
        }
        return rootView;
    }

    /**
     * Stores the card type in the arguments under ECARD_TYPE. onViewCreated and getEcardBalance
     * read it back later.
     */
    public static TrpayEcardFightLuckRedFragment newInstance(String ecardType) {
        Bundle bundle = new Bundle();
        bundle.putString(ECARD_TYPE, ecardType);
        TrpayEcardFightLuckRedFragment fragment = new TrpayEcardFightLuckRedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible always mirrors the current hint, so it flips back to false when the fragment
        // is hidden.
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        redEnvelopesStyleTextView = f(R.id.redEnvelopesStyleTextView);
        redEnvelopesStyleTextView.setVisibility(View.VISIBLE);
        explain = f(R.id.explain);
        redAmountTextView = f(R.id.redAmountTextView);
        redAmountTextView.setText("0.00");//初始状态为0
        validPeriodRedEnvelopeTextView = f(R.id.validPeriodRedEnvelopeTextView);
        totalBalanceTextView = f(R.id.totalBalanceTextView);
        amountTextView = f(R.id.amountTextView);
        amountTextView.setText("总金额");
        amountEditText = f(R.id.amountEditText);
        numberEditText = f(R.id.numberEditText);
        blessingWordsEditText = f(R.id.blessingWordsEditText);
        handoutredEnvelopesButton = f(R.id.handoutredEnvelopesButton);
        ruleDescriptionTextView = f(R.id.ruleDescriptionTextView);
        rechargeLinearLayout = f(R.id.rechargeLinearLayout);
        activityLinearLayout = f(R.id.activityLinearLayout);
        trpayRechargeSelectImageView = f(R.id.trpayRechargeSelectImageView);
        trpayActiivtySelectImageView = f(R.id.trpayActiivtySelectImageView);
        totalRechargeCardAmountTextView = f(R.id.totalRechargeCardAmountTextView);
        totalActivityCardAmountTextView = f(R.id.totalActivityCardAmountTextView);
        // The card type is taken from the arguments only if the fragment is visible at this point.
        // Otherwise ecardType stays null until a card row is clicked or requestEcardList picks the
        // activity branch.
        if (isVisible) {
            ecardType = getArguments().getString(ECARD_TYPE);
        }
        // Selecting the recharge row swaps the check icons and sets the available amount before
        // re-running both validators. That order lets the validators check the current inputs
        // against the new card's balance and update the button.
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trpayRechargeSelectImageView.setImageResource(R.drawable.trpay_pay_check_selected);
                trpayActiivtySelectImageView.setImageResource(R.drawable.trpay_card_check_nrmal);
                availableAmountOfRedMoney = rechargeAmount;
                ecardType = "ECARD_RECHARGE";
                numberRedEnvelopes(numberEditText.getText().toString());
                redMoneyStatus(amountEditText.getText().toString());
                totalBalanceTextView.setText("充值卡余额" + MoneyUtil.getDefStr(availableAmountOfRedMoney) + "元");
            }
        }, R.id.rechargeLinearLayout);
        // Mirrors the recharge row for the activity card: it sets the activity balance as the
        // limit, then re-validates both inputs.
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                availableAmountOfRedMoney = activityAmount;
                trpayRechargeSelectImageView.setImageResource(R.drawable.trpay_card_check_nrmal);
                trpayActiivtySelectImageView.setImageResource(R.drawable.trpay_pay_check_selected);
                ecardType = "ECARD_ACTIVITY";
                numberRedEnvelopes(numberEditText.getText().toString());
                redMoneyStatus(amountEditText.getText().toString());
                totalBalanceTextView.setText("活动卡余额" + MoneyUtil.getDefStr(availableAmountOfRedMoney) + "元");
            }
        }, R.id.activityLinearLayout);
        // Both requests are asynchronous. Until they return, the caps keep their defaults and the
        // available amount stays 0.
        requestRedEnvelopeRule();
        getEcardBalance();
        ruleDescriptionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrpayWebService.openLink(getContext(), "红包规则说明", "https://pay.trc.com/ecard_red_h5/#/introduce?type=luckyRed");
            }
        });
        // The empty checks only cover blank fields. Numeric limits are already enforced by the
        // button's enabled state, which the validators set.
        handoutredEnvelopesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amountEditTextStr = amountEditText.getText().toString();
                String numberEditTextStr = numberEditText.getText().toString();
                String blessingWordsEditTextStr = blessingWordsEditText.getText().toString();
                if (TextUtils.isEmpty(amountEditTextStr)) {
                    ToastUtils2.show("请先输入红包总金额");
                    return;
                } else if (TextUtils.isEmpty(numberEditTextStr)) {
                    ToastUtils2.show("请先输入红包个数");
                    return;
                } else {
                    // The password dialog opens only when Tools.setPaymentPassword returns true.
                    // Otherwise nothing more happens here.
                    if (Tools.setPaymentPassword(getContext())) {
                        pay();
                    }
                }
            }
        });
        //输入金额
        amountEditText.setAfterTextChangedListener(
                new AfterTextChangedEditText.AfterTextChangedListener() {
                    @Override
                    public void handleEditAction(String text) {
                        // Runs after every edit of the amount field, so the big amount label and
                        // the button track the typed text.
                        redMoneyStatus(text);
                    }
                });
        // The length filter counts every character, including the decimal point. For example,
        // "12345.6" uses all 7 characters.
        amountEditText.setFilters(new InputFilter[]{new MoneyValueFilter(), new InputFilter.LengthFilter(7)});//限制只能输入7位
        //红包个数
        numberEditText.setAfterTextChangedListener(
                new AfterTextChangedEditText.AfterTextChangedListener() {
                    @Override
                    public void handleEditAction(String text) {
                        // Runs after every edit of the count field, checking it against the cap
                        // and the current amount.
                        numberRedEnvelopes(text);
                    }
                });
    }

    /**
     * @Description 红包个数
     */
    private void numberRedEnvelopes(String amountHandout) {
        // An empty count clears the flag. A count starting with "0" clears the field and returns
        // before the button is refreshed.
        if (!TextUtils.isEmpty(amountHandout)) {
            if ("0".equals(amountHandout.substring(0, 1))) {
                numberEditText.setText("");
                redNumstatus = false;
                return;
            }
            // Example of the per-packet check below: an amount of 1.00 with a count of 100 gives
            // 0.01, which passes. A count of 101 gives about 0.0099, which fails and shows a
            // toast.
            int numberRed = Integer.parseInt(amountHandout);//个数
            if (numberRed > numberOfEnvelopes) {
                redNumstatus = false;
                ToastUtils2.show("红包个数不能超过" + numberOfEnvelopes + "个");
            } else {
                //判断红包个数和金额的关系
                if (!TextUtils.isEmpty(amountEditText.getText().toString())) {
                    if (Double.parseDouble(amountEditText.getText().toString()) / numberRed >= 0.01) {
                        redNumstatus = true;
                    } else {
                        redNumstatus = false;
                        ToastUtils2.show("单个红包金额必须大于0.01元");
                    }
                } else {
                    // With no amount yet, the count alone is accepted. redMoneyStatus repeats the
                    // ratio check once an amount is typed.
                    redNumstatus = true;
                }
            }
        } else {
            redNumstatus = false;
        }
        refreshButton();//刷新按钮
    }


    /**
     * @Description 红包金额状态
     */
    private void redMoneyStatus(String amountHandout) {
        // An empty amount only resets the displayed total to "0.00". Every other path that reaches
        // refreshButton sets redMoneyStatus first.
        if (!TextUtils.isEmpty(amountHandout)) {
            if ("0.00".equals(amountHandout)) {
                redMoneyStatus = false;
                ToastUtils2.show("红包金额不能小于0.01");
            }
            // Text such as ".5" or "12." is treated as incomplete. The flag is cleared and the
            // method returns before parsing, so the label and button are not updated.
            if (".".equals(amountHandout.substring(0, 1)) || ".".equals(amountHandout.substring(amountHandout.length() - 1, amountHandout.length()))) {
                redMoneyStatus = false;
                return;
            }
            // PriceFormat receives the raw text together with the field, and parsing continues on
            // the same raw text afterwards.
            PriceFormat.priceFormat(amountHandout, amountEditText);
            Double numberHandout = Double.parseDouble(amountHandout);//红包金额
            redPaymentEnvelopes = Double.parseDouble(amountHandout);
            redAmountTextView.setText(MoneyUtil.getDefStr(amountHandout));//红包金额
            if (numberHandout > fightLuckRedMaxAmount) {
                redMoneyStatus = false;
                ToastUtils2.show("发出红包金额不能超过" + fightLuckRedMaxAmount + "元");
            } else {
                // The balance check runs only after the cap check passes. Its toast shows only
                // while visible, because card clicks and balance callbacks can re-validate while
                // the fragment is hidden.
                if (numberHandout > availableAmountOfRedMoney) {
                    redMoneyStatus = false;
                    if (isVisible) {
                        ToastUtils2.show("发出红包金额不能超过可用金额");
                    }
                } else if (numberHandout < 0.01) {
                    redMoneyStatus = false;
                } else {
                    // Same per-packet rule as numberRedEnvelopes, worked from the amount side. For
                    // example, 5 spread across 600 packets gives about 0.0083, which fails.
                    if (!TextUtils.isEmpty(numberEditText.getText().toString())) {
                        if (numberHandout / Integer.parseInt(numberEditText.getText().toString()) >= 0.01) {
                            redMoneyStatus = true;
                        } else {
                            redMoneyStatus = false;
                            ToastUtils2.show("单个红包金额必须大于0.01元");
                        }
                    } else {
                        redMoneyStatus = true;
                    }
                }
            }
            refreshButton();//刷新按钮
        } else {
            redAmountTextView.setText("0.00");//红包金额
        }
    }


    /**
     * @Description 密码输入
     */

    private void pay() {
        // On a correct password the packet is created through loadData. Choosing "forgot password"
        // opens the reset screen, and a failed entry does nothing here.
        new TrpayPwdDialog(getContext(), new TrpayPwdDialog.Listener() {

            @Override
            public void successListener() {
                loadData();
            }

            @Override
            public void failListener() {
            }

            @Override
            public void forgetPwd() {
                FragmentHostActivity.openFragment(getContext(), TrpayForgotPwdFragment.newInstance());
            }
        }).show();
    }


    /**
     * @Description 按钮状态 红色/灰色
     */
    private void refreshButton() {

        // The button is red and clickable only when both validation flags are true. Otherwise it
        // is grey and disabled.
        if (redNumstatus && redMoneyStatus) {
            handoutredEnvelopesButton.setEnabled(true);
            handoutredEnvelopesButton.setBackgroundResource(R.drawable.trpay_bg_red);
        } else {
            handoutredEnvelopesButton.setEnabled(false);
            handoutredEnvelopesButton.setBackgroundResource(R.drawable.trpay_authentication_unable_button_bg);
        }
    }


    /**
     * @Description 获取e卡信息列表
     */
    private void requestEcardList() {
        // For each list item, the recharge and activity balances and their labels are updated. If
        // a type appears more than once, the later item wins. Non-null models are expected to
        // carry a list.
        EcardCenterApi.requestEcardList(new Callback<EcardListModel>() {
            @Override
            public void onSuccess(EcardListModel model) {
                if (model != null) {
                    for (int i = 0; i < model.list.size(); i++) {
                        if ("ECARD_RECHARGE".equals(model.list.get(i).ecardType)) {
                            totalRechargeCardAmountTextView.setText("总余额" + MoneyUtil.getDefStr(model.list.get(i).usableAmount) + "元");
                            rechargeAmount = model.list.get(i).usableAmount;
                        }
                        if ("ECARD_ACTIVITY".equals(model.list.get(i).ecardType)) {
                            totalActivityCardAmountTextView.setText("总余额" + MoneyUtil.getDefStr(model.list.get(i).usableAmount) + "元");
                            activityAmount = model.list.get(i).usableAmount;
                        }
                    }
                    // Only an explicit recharge type keeps the recharge card. Any other value,
                    // null included, selects the activity card. Both branches set the limit before
                    // re-validating.
                    if ("ECARD_RECHARGE".equals(ecardType)) {
                        ecardType = "ECARD_RECHARGE";
                        totalBalanceTextView.setText("充值卡余额" + MoneyUtil.getDefStr(rechargeAmount) + "元");
                        trpayRechargeSelectImageView.setImageResource(R.drawable.trpay_pay_check_selected);
                        trpayActiivtySelectImageView.setImageResource(R.drawable.trpay_card_check_nrmal);
                        availableAmountOfRedMoney = rechargeAmount;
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

    /**
     * @Description 发放红包
     */
    private void loadData() {
        // The field texts are sent as typed, without reformatting.
        String amountHandout = amountEditText.getText().toString();//红包总金额
        String numberHandout = numberEditText.getText().toString();//红包总个数
        String blessingWords = blessingWordsEditText.getText().toString();//祝福语
        if (TextUtils.isEmpty(blessingWords)) {
            // An empty blessing is replaced with the default greeting before sending.
            blessingWords = "恭喜发财，大吉大利";
        }
        if (!TextUtils.isEmpty(ecardType)) {
            RedPacketApi.requestFightLuckRed(amountHandout, numberHandout, blessingWords, ecardType, new Callback<TrpayEcardFightLuckRedModel>() {
                @Override
                public void onSuccess(TrpayEcardFightLuckRedModel responseBody) {
                    // Other listeners are told to refresh the list for this card type and to
                    // refresh available amounts. This fragment then requests share content and
                    // reloads both its limit and its balances.
                    EventBus.getInstance().post(Actions.ECARD_REFRESH_LIST, ecardType);
                    EventBus.getInstance().post(Actions.ECARD_AVAILBLE_AMOUNT);
                    ToastUtils2.show("红包发放成功");
                    share(responseBody.businessNo);
                    getEcardBalance();
                    requestEcardList();

                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtils2.show(msg);
                }
            });
        } else {
            ToastUtils2.show("缺少卡类型参数");
        }
    }

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Balances reload on resume only while the fragment is the visible page.
        if(isVisible){
            requestEcardList();//获取余额
        }
    }

    /**
     * 更新数据
     */
    @Action(value = Actions.ECARD_AVAILBLE_AMOUNT)
    public void onEcardRefresh() {

        // The balance reload runs 500 ms later through the send button's handler. It updates only
        // the limit, not the labels.
        handoutredEnvelopesButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                getEcardBalance();
            }
        }, 500);

    }

    /**
     * @param businessNo 业务订单号
     * @Description 请求分享内容
     */
    private void share(final String businessNo) {
        // Sharing needs the business number returned by the create request. Without it, only a
        // toast is shown.
        if (!TextUtils.isEmpty(businessNo)) {
            RedPacketApi.reqShareInformationRedPackets(businessNo, new Callback<TrpayShareContentModel>() {
                @Override
                public void onSuccess(TrpayShareContentModel responseBody) {
                    // 分享平台是微信 朋友圈、好友
                    ArrayList<String> shareList = new ArrayList<String>(2);
                    // The share sheet is limited to these two target keys, in this order.
                    shareList.add("wxFriend");
                    shareList.add("wxTimeline");
                    TrpayShareService.shareTrpayUri(new ShareCallback() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onFail(String s) {
                            // If sharing fails, the user is taken to the details screen for the
                            // packet just sent. A successful share does nothing further.
                            FragmentHostActivity.openFragment(getContext(), TrpayIssueRedDetailsFragment.newInstance(businessNo));
                        }
                    }, getContext(), responseBody.url, responseBody.mainTitle, responseBody.subTitle, responseBody.iconUrl, "e卡红包已备好", "快发给小伙伴们吧", shareList);
                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtils2.show(msg);
                }
            });
        } else {
            ToastUtils2.show("分享失敗");
        }

    }

    /**
     * @Description 获取当前卡类型的可用余额
     */
    private void getEcardBalance() {
        EcardCenterApi.requestEcardList(new Callback<EcardListModel>() {
            @Override
            public void onSuccess(EcardListModel model) {
                if (model != null) {
                    for (int i = 0; i < model.list.size(); i++) {
                        // The card type is chosen again on every item. A null ecardType falls back
                        // to the argument, and any value other than recharge reads the activity
                        // item. Only the limit changes here; neither the labels nor the validators
                        // are touched.
                        if ("ECARD_RECHARGE".equals(ecardType != null ? ecardType : getArguments().getString(ECARD_TYPE))) {
                            if ("ECARD_RECHARGE".equals(model.list.get(i).ecardType)) {
                                availableAmountOfRedMoney = model.list.get(i).usableAmount;
                            }
                        } else {
                            if ("ECARD_ACTIVITY".equals(model.list.get(i).ecardType)) {
                                availableAmountOfRedMoney = model.list.get(i).usableAmount;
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
     * @Description 获取红包规则
     */
    private void requestRedEnvelopeRule() {
        RedPacketApi.requestRedEnvelopeRule(new Callback<TrpayRedEnvelopeRuleModel>() {
            @Override
            public void onSuccess(TrpayRedEnvelopeRuleModel responseBody) {
                // On success the explanation text is hidden and the rule values replace the
                // defaults.
                explain.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(String.valueOf(responseBody.redomExpireHour))) {
                    // An expiry below one hour is displayed as 0 hours.
                    if (responseBody.redomExpireHour >= 1) {
                        validPeriodRedEnvelopeTextView.setText("未领取的红包，将于" + responseBody.redomExpireHour + "小时后退回");
                    } else {
                        validPeriodRedEnvelopeTextView.setText("未领取的红包，将于" + 0 + "小时后退回");
                    }
                }
                if (!TextUtils.isEmpty(String.valueOf(responseBody.redomMaxNum))) {
                    // From here on, numberRedEnvelopes checks counts against the server cap.
                    numberOfEnvelopes = responseBody.redomMaxNum;
                } else {
                    numberOfEnvelopes = 10000000;
                }
                if (!TextUtils.isEmpty(String.valueOf(responseBody.redomMaxAmount))) {
                    // The maximum amount arrives as a string and is parsed. A non-numeric value
                    // makes parseDouble throw NumberFormatException.
                    fightLuckRedMaxAmount = Double.parseDouble(responseBody.redomMaxAmount);
                } else {
                    fightLuckRedMaxAmount = 10000000;
                }
            }

            // On failure the default caps stay in force and the explanation text stays as it was.
            @Override
            public void onFail(int code, String msg) {

            }
        });
    }
}
