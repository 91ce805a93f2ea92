package com.synono.pay.module.pay.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.pay.common.PayInfo;
import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.common.config.Actions;
import com.synono.pay.module.cardbag.api.OrderApi;
import com.synono.pay.module.cardbag.api.PayApi;
import com.synono.pay.module.cardbag.dialog.EnterPayPwdDialog;
import com.synono.pay.module.cardbag.fragment.SetPayPwdFragment;
import com.synono.pay.module.cardbag.fragment.TrpayForgotPwdFragment;
import com.synono.pay.module.cardbag.model.ActualAmountModel;
import com.synono.pay.module.cardbag.model.InstallmentModel;
import com.synono.pay.module.cardbag.model.LoginResponseModel;
import com.synono.pay.module.cardbag.model.OrderPayModel;
import com.synono.pay.module.cardbag.model.PaymentModel;
import com.synono.pay.module.installment.api.InstalmentOrderApi;
import com.synono.pay.module.installment.api.UserInfoApi;
import com.synono.pay.module.pay.pandora.PayBox;
import com.synono.pay.module.pay.pandora.PayCallback;
import com.synono.pay.module.pay.pandora.PayResult;
import com.synono.pay.module.redpackets.ui.model.PurchaseInstallmentsModle;
import com.synono.pay.module.redpackets.ui.model.StagingStrategyModle;
import com.synono.pay.util.LoadingCoverController;
import com.synono.pay.util.TrpayWebService;
import com.synono.pay.util.http.Callback;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pay.tairan.com.sdk.R;

/**
 * 收银台列表
 */

public class PayboxListFragment extends SdkBaseFragment {
    /**
     * Index of the plan cell last tapped; it is read only to build the staging label right after
     * that tap.
     */
    private int selectPostion;
    private TextView availableCreditTextView, stagingMethodTextView, advertisingLanguageTextView, viewAllTextView, toDoTextView;
    /**
     * Remaining amount formatted with two decimals by loadData. stagingStrategy sends it to the
     * server and does nothing while it is empty, so plans can load only after the amount has
     * arrived.
     */
    private String realPayAmount;
    /**
     * Plans shown by InstalmentAdapter; stagingStrategy replaces the whole reference with the
     * server list rather than filling this one.
     */
    private ArrayList<StagingStrategyModle> stagingStrategyList = new ArrayList<>();
    private InstalmentAdapter instalmentAdapter;
    /**
     * While false the adapter shows at most four plans; only the view-all link sets it, to true,
     * and nothing in this class sets it back.
     */
    private boolean showAll;
    private RecyclerView recyclerView;
    /**
     * Answer from requestCanOrder and null until that call succeeds; its option field decides both
     * the confirm button label and what the button does.
     */
    private PurchaseInstallmentsModle purchaseInstallmentsModles;
    /**
     * Set once requestCanOrder succeeds, so later taps on the installment row only reselect it
     * instead of logging in and fetching again.
     */
    private boolean isInstallmentInfoObtained;
    private ImageView alipayCheckBox, wechatCheckbox, installmentPurchaseCheckbox;
    /**
     * alipay, wechatPay and installmentPay are written together by every selection handler, so at
     * most one is true; all false means nothing is chosen and confirm only shows a toast.
     */
    private boolean alipay = false;
    private boolean wechatPay = false;
    private boolean installmentPay = false;
    /**
     * Bill id taken from PayApi.PayByInstallment; the password dialog requests a loan only when it
     * is non-empty.
     */
    private String installmentBillId;
    /**
     * Argument key written by newInstance and read by onNavClick to decide whether back navigation
     * may leave without a result.
     */
    public static final String BUNDLE_KEY_CAN_GO_BACK = "BUNDLE_KEY_CAN_GO_BACK";
    private LinearLayout checkboxGroup;
    /**
     * Container for the plan grid, shown only when the plan list is non-empty.
     */
    private LinearLayout stagingDetailsLinearLayout;

    // 部分支付结果需要再向服务端确认订单状态
    private Callback<PayResult> payResultCallback = new Callback<PayResult>() {
        @Override
        public void onSuccess(PayResult result) {
            // Codes 0, 2, 4, 6 and 9 keep a loading dialog up and hand off to the server status
            // check; any other code only dismisses the loading UI, posts nothing and leaves the
            // user on the screen to choose again.
            switch (result.code) {
                case 0:
                case 2:
                case 4:
                case 6:
                case 9:
                    loadingCoverController.showLoadingDialog();
                    checkServerOrderStatusAfterPaySuccess(result);
                    break;
                default:
                    loadingCoverController.dismiss();
                    break;
            }
        }

        @Override
        public void onFail(int errorCode, String errorMessage) {
            // Failure posts no result; the user stays here and sees the message.
            loadingCoverController.dismiss();
            ToastUtils2.show(errorMessage);
        }
    };


    /**
     * Receives results from the installment channel and re-posts the same PayResult on the general
     * PAY_RESULT_CALLBACK channel, so listeners of that channel also see installment outcomes,
     * then closes the screen.
     */
    @Action(value = Actions.INSTALLMENT_PAY_RESULT_CALLBACK)
    public void receiveResult(PayResult result) {
        EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, result);

        getActivity().finish();
    }

    //支付宝支付
    private void payByAlipay() {
        // Shown before the request; it is dismissed on success right before the wallet is
        // launched, and on failure through payResultCallback.onFail.
        loadingCoverController.showLoadingDialog();

        PayApi.getAlipayEncryptedInformation(new Callback<PaymentModel>() {

            @Override
            public void onSuccess(PaymentModel model) {
                loadingCoverController.dismiss();
                // model.info from the server is handed to PayBox, and the wallet's PayResult is
                // routed into payResultCallback.onSuccess so it gets the same code filtering and
                // server check as the WeChat path.
                PayBox.payByAlipay(getActivity(), model.info, new PayCallback() {
                    @Override
                    public void onResult(PayResult result) {
                        payResultCallback.onSuccess(result);
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                payResultCallback.onFail(errorCode, errorMessage);
            }
        });
    }

    //微信支付
    private void payByWeChat() {
        // Without the package nothing is requested and only a toast is shown.
        if (isWeixinAvilible(getActivity())) {
            loadingCoverController.showLoadingDialog();
            // payResultCallback is passed directly, so its onSuccess and onFail manage the loading
            // dialog for this path.
            PayApi.payByWechat(getActivity(), payResultCallback);
        } else {
            ToastUtils2.show("您还没有安装微信");
        }
    }

    /**
     * Installment always starts with a login; it is reached only when the installment row is
     * tapped before its info has been obtained.
     */
    private void payByInstallment() {
        loginFengDai();
    }


    /**
     * The flag is stored in the fragment arguments, which onNavClick reads through getArguments,
     * so the fragment is expected to be built here.
     */
    public static PayboxListFragment newInstance(boolean cangoBack) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_CAN_GO_BACK, cangoBack);
        PayboxListFragment fragment = new PayboxListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Walks every installed package (flags 0) and returns true on the first exact name match; a
     * null list or no match gives false.
     */
    public static boolean isWeixinAvilible(Context context) {// 判断是否安装微信
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 回调后请求后台检查下单是否成功，以此为依据
     *
     * @param payResult 回调的结果
     */
    private void checkServerOrderStatusAfterPaySuccess(final PayResult payResult) {
        // The server bill status, not the wallet callback, decides the outcome: SUCCESS posts the
        // original payResult and finishes, DOING polls again after 1000 ms with no limit on
        // attempts, and any other status posts code 14 and finishes. A request failure shows an
        // error cover whose click runs the same check again.
        OrderApi.getOrderDetail(new Callback<OrderPayModel>() {
            @Override
            public void onSuccess(OrderPayModel model) {
                if ("SUCCESS".equals(model.billStatus)) {
                    EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, payResult);
                    getActivity().finish();
                } else if ("DOING".equals(model.billStatus)) {
                    // Polling is scheduled only while the fragment is attached; checkboxGroup
                    // serves as the view whose handler runs the retry on the main thread.
                    if (!isDetached()) {
                        checkboxGroup.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkServerOrderStatusAfterPaySuccess(payResult);
                            }
                        }, 1000);
                    }
                } else {
                    EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, new PayResult(14, "支付关闭"));
                    getActivity().finish();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                loadingCoverController.showErrorCover(errorMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkServerOrderStatusAfterPaySuccess(payResult);
                    }
                });
            }
        });
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The view tree is built once; later calls return the same rootView with its listeners and
        // fields already in place.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trpay_fragment_real_paybox, container, false);
            // Presets applyNumber from PayInfo.loanPeriods so the adapter highlights the plan with
            // that count; a non-empty value that is not an integer makes parseInt throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(PayInfo.loanPeriods)) {
                applyNumber = Integer.parseInt(PayInfo.loanPeriods);
            }

            alipayCheckBox = f(R.id.alipayCheckBox);
            wechatCheckbox = f(R.id.wechatCheckbox);
            installmentPurchaseCheckbox = f(R.id.installmentPurchaseCheckbox);
            loadingCoverController = new LoadingCoverController(rootView);
            availableCreditTextView = f(R.id.availableCreditTextView);
            stagingMethodTextView = f(R.id.stagingMethodTextView);
            advertisingLanguageTextView = f(R.id.advertisingLanguageTextView);
            advertisingLanguageTextView.setText("分期购物，36天免息，畅享更多优惠");
            viewAllTextView = f(R.id.viewAllTextView);
            toDoTextView = f(R.id.toDoTextView);
            stagingDetailsLinearLayout = f(R.id.stagingDetailsLinearLayout);
            // Must follow the lookups of the three checkbox views, because it sets their
            // backgrounds.
            defaultStaging();
            // Each wallet row sets all three flags so only one method is chosen, swaps the
            // checkbox icons and shows the confirm label.
            f(R.id.btn_alipay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wechatPay = false;
                    alipay = true;
                    installmentPay = false;
                    alipayCheckBox.setBackgroundResource(R.drawable.trpay_pay_check_selected);
                    wechatCheckbox.setBackgroundResource(R.drawable.trpay_card_check_nrmal);
                    installmentPurchaseCheckbox.setBackgroundResource(R.drawable.trpay_card_check_nrmal);
                    toDoTextView.setVisibility(View.VISIBLE);
                    toDoTextView.setText("确认支付");
                }
            });
            f(R.id.btn_wechat_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wechatPay = true;
                    alipay = false;
                    installmentPay = false;
                    alipayCheckBox.setBackgroundResource(R.drawable.trpay_card_check_nrmal);
                    wechatCheckbox.setBackgroundResource(R.drawable.trpay_pay_check_selected);
                    installmentPurchaseCheckbox.setBackgroundResource(R.drawable.trpay_card_check_nrmal);
                    toDoTextView.setVisibility(View.VISIBLE);
                    toDoTextView.setText("确认支付");
                }
            });
            // The first tap runs the login and fetch chain, which ends in selectInstallment; once
            // the info is obtained, taps just call selectInstallment directly.
            f(R.id.installmentPurchaseLinearLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isInstallmentInfoObtained) {
                        selectInstallment();
                    } else {
                        payByInstallment();
                    }

                }
            });

            // Checks installment before the wallets, so whichever flag the last selection set
            // decides the action.
            toDoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (installmentPay) {
                        //分期购物
                        if (!TextUtils.isEmpty(purchaseInstallmentsModles.option)) {
                            if ("toActive".equals(purchaseInstallmentsModles.option)) {
                                TrpayWebService.openLink(getContext(), "https://pay.example/velraRa_h5/#/loading");
                            } else if ("toBind".equals(purchaseInstallmentsModles.option)) {
                                installment();
                            } else if ("toOther".equals(purchaseInstallmentsModles.option)) {

                            } else if (loginFengDaiSuccess) {
                                if ("toSetPwd".equals(purchaseInstallmentsModles.option)) {
                                    replaceFragmentNeedToBack(SetPayPwdFragment.newInstance());
                                } else if ("toPay".equals(purchaseInstallmentsModles.option)) {
                                    installmentPay();
                                }
                            }
                        } else {
                            toDoTextView.setVisibility(View.VISIBLE);
                            toDoTextView.setText("选择其他支付方式");
                        }
                    } else if (alipay) {
                        payByAlipay();
                    } else if (wechatPay) {
                        payByWeChat();
                    } else {
                        ToastUtils2.show("请选择支付方式");
                    }
                }
            });
            // Hides the link and rebinds the adapter so getItemCount returns the full list size.
            viewAllTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewAllTextView.setVisibility(View.GONE);
                    showAll = true;
                    instalmentAdapter.notifyDataSetChanged();
                }
            });
            recyclerView = f(R.id.recyclerView);
            // Plans are laid out as a two-column vertical grid.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL));
            instalmentAdapter = new InstalmentAdapter();
            recyclerView.setAdapter(instalmentAdapter);

            // Each payment row is shown only when its PayInfo switch equals "ON"; any other value,
            // null included, hides it. The balance and fast-pay rows only have their visibility
            // set here and get no click listener in this class.
            if ("ON".equals(PayInfo.balance)) {
                f(R.id.btn_balance_pay).setVisibility(View.VISIBLE);
            } else {
                f(R.id.btn_balance_pay).setVisibility(View.GONE);
            }

            if ("ON".equals(PayInfo.aliPay)) {
                f(R.id.btn_alipay).setVisibility(View.VISIBLE);
            } else {
                f(R.id.btn_alipay).setVisibility(View.GONE);
            }

            if ("ON".equals(PayInfo.weiXin)) {
                f(R.id.btn_wechat_pay).setVisibility(View.VISIBLE);
            } else {
                f(R.id.btn_wechat_pay).setVisibility(View.GONE);
            }

            if ("ON".equals(PayInfo.lianLian)) {
                f(R.id.btn_fastpay).setVisibility(View.VISIBLE);
            } else {
                f(R.id.btn_fastpay).setVisibility(View.GONE);
            }

            if ("ON".equals(PayInfo.installment)) {
                f(R.id.installmentPurchaseLinearLayout).setVisibility(View.VISIBLE);
            } else {
                f(R.id.installmentPurchaseLinearLayout).setVisibility(View.GONE);
            }
            // Assigned last and used only to host the delayed status poll.
            checkboxGroup = f(R.id.checkbox_layout);
        }
        return rootView;
    }

    /**
     * Clears all three method flags and shows every checkbox unselected, so the screen opens with
     * no method chosen.
     */
    private void defaultStaging() {
        wechatPay = false;
        alipay = false;
        installmentPay = false;
        alipayCheckBox.setBackgroundResource(R.drawable.trpay_card_check_nrmal);
        wechatCheckbox.setBackgroundResource(R.drawable.trpay_card_check_nrmal);
        installmentPurchaseCheckbox.setBackgroundResource(R.drawable.trpay_pay_check_normal);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Reloads on every resume, so returning from a wallet app or a web page checks the order
        // status again.
        loadData();
    }

    private void installment() {
        // Opens the toBind page through UrlRouter, whereas the toActive page goes through
        // TrpayWebService.
        UrlRouter.open(getContext(), "https://pay.example/velraRa_h5/#/ilist?from=app");

    }

    private void loadData() {
        // The loading cover stays over the screen until the amount arrives, or is replaced by an
        // error cover whose click calls loadData again.
        loadingCoverController.showLoadingCover();
        OrderApi.getOrderDetail(new Callback<OrderPayModel>() {
            @Override
            public void onSuccess(OrderPayModel model) {
                // Settled orders end the screen at once: SUCCESS posts code 9, CLOSE code 15 and
                // REFUND code 14, each with a toast. Any other status goes on to fetch the amount
                // still to pay.
                if ("SUCCESS".equals(model.billStatus)) {
                    EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, new PayResult(9, "支付成功"));
                    ToastUtils2.show("订单已支付成功");
                    getActivity().finish();
                } else if ("CLOSE".equals(model.billStatus)) {
                    ToastUtils2.show("订单已被关闭");
                    EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, new PayResult(15, "订单已关闭"));
                    getActivity().finish();
                } else if ("REFUND".equals(model.billStatus)) {
                    ToastUtils2.show("订单已进行退款操作");
                    EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, new PayResult(14, "支付关闭"));
                    getActivity().finish();
                } else {
                    OrderApi.getOrderActualAmount(new Callback<ActualAmountModel>() {
                        @Override
                        public void onSuccess(ActualAmountModel model) {
                            // "#0.00" keeps two decimals and a leading zero, so restAmount 12.5
                            // becomes "12.50" and 0.5 becomes "0.50"; this string is what
                            // stagingStrategy later sends.
                            realPayAmount = String.valueOf(new DecimalFormat("#0.00").format(model.restAmount));
                            setText(R.id.tv_real_pay_amount, "\u00a5" + new DecimalFormat("#0.00").format(model.restAmount));
                            setText(R.id.orderName, model.desc);
                            loadingCoverController.dismiss();
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            ToastUtils2.show(errorMessage);
                            loadingCoverController.showErrorCover(errorMessage, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadData();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                loadingCoverController.showErrorCover(errorMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                    }
                });
            }
        });
    }

    @Override
    protected void onNavClick() {
        // When the arguments allow going back, the base navigation runs; otherwise it posts cancel
        // code 8 and closes the activity, so the caller always receives a result.
        if (getArguments().getBoolean(BUNDLE_KEY_CAN_GO_BACK)) {
            super.onNavClick();
        } else {
            EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, new PayResult(8, "支付取消"));
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackpressed() {
        // The back key goes through the same logic and is always reported as handled.
        onNavClick();
        return true;
    }

    /**
     * Gates the toSetPwd and toPay options both in the button label and in the confirm action.
     */
    private boolean loginFengDaiSuccess;

    private void loginFengDai() {
        // The dialog is hidden in every failure branch; on the success path it stays up until
        // requestCanOrder hides it.
        showLoadingDialog();
        UserInfoApi.login(PayInfo.phoneNo, PayInfo.from, null, new Callback<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel model) {
                // A false result counts as a rejected login: the flag is cleared and the user is
                // asked to choose another method.
                if (model.result) {
                    loginFengDaiSuccess = true;
                    // After login, a bill id is requested and passed on to requestCanOrder; the
                    // same id is kept for the later loan request.
                    PayApi.PayByInstallment(new Callback<InstallmentModel>() {
                        @Override
                        public void onSuccess(InstallmentModel model) {
                            //可以下单
                            requestCanOrder(model.info.billId);
                            installmentBillId = model.info.billId;
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            // Failing to get a bill leaves the installment row unselected and the
                            // button asking for another method.
                            hideLoadingDialog();
                            availableCreditTextView.setText("正在获取可用额度...");
                            toDoTextView.setText("选择其他支付方式");
                        }
                    });
                } else {
                    hideLoadingDialog();
                    toDoTextView.setVisibility(View.VISIBLE);
                    toDoTextView.setText("选择其他支付方式");
                    availableCreditTextView.setText("正在获取可用额度...");
                    loginFengDaiSuccess = false;
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // A transport failure only shows the message; installment stays unselected and a
                // later tap tries the login again.
                hideLoadingDialog();
                ToastUtils2.show(errorMessage);
                loginFengDaiSuccess = false;
            }
        });
    }

    private void requestCanOrder(String billId) {
        // An empty bill id stops the chain here with a toast and hides the loading dialog.
        if (TextUtils.isEmpty(billId)) {
            ToastUtils2.show("缺少必要参数");
            hideLoadingDialog();
            return;
        }
        InstalmentOrderApi.requestInstalmentOrder(billId, new Callback<PurchaseInstallmentsModle>() {
            @Override
            public void onSuccess(PurchaseInstallmentsModle modle) {
                // The flag and the stored model are set before selectInstallment, which reads
                // purchaseInstallmentsModles.option.
                isInstallmentInfoObtained = true;
                hideLoadingDialog();
                purchaseInstallmentsModles = modle;
                selectInstallment();
                // When a loan is allowed, credit and repayment date are shown, and plans load only
                // when PayInfo.loanPeriods is non-empty and not "0".
                if (modle.canLoan) {
                    if (!TextUtils.isEmpty(modle.repayDate)) {
                        availableCreditTextView.setText("可用额度￥" + modle.creditCurrent + "  还款日" + modle.repayDate);
                    }
                    if (!TextUtils.isEmpty(PayInfo.loanPeriods)) {
                        if (!"0".equals(PayInfo.loanPeriods)) {
                            stagingStrategy();
                        }
                    }

                } else {
                    if (!TextUtils.isEmpty(modle.creditCurrent)) {
                        // Only the reason is tinted: the span starts after the prefix and credit.
                        // For credit "500" and reason "xyz" the text is 11 characters and the span
                        // covers 8 to 11; a null reason gives an empty span from 8 to 8.
                        String value = "可用额度￥" + modle.creditCurrent + (modle.reason == null ? "" : modle.reason);
                        SpannableString masterSpannableString = new SpannableString(value);
                        masterSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FAB7B9")), ("可用额度￥" + modle.creditCurrent).length(), masterSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        availableCreditTextView.setText(masterSpannableString);
                    } else {
                        // With no credit shown, all three icons are reset to unselected; the flags
                        // set by selectInstallment just before are left as they are.
                        alipayCheckBox.setBackgroundResource(R.drawable.trpay_card_check_nrmal);
                        wechatCheckbox.setBackgroundResource(R.drawable.trpay_card_check_nrmal);
                        installmentPurchaseCheckbox.setBackgroundResource(R.drawable.trpay_card_check_nrmal);
                        if (!TextUtils.isEmpty(modle.reason)) {
                            availableCreditTextView.setText(modle.reason);
                        }
                    }
                }

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // Failing to check the order leaves isInstallmentInfoObtained false, so the next
                // tap on the installment row logs in again.
                hideLoadingDialog();
                ToastUtils2.show(errorMessage);
                toDoTextView.setVisibility(View.VISIBLE);
                toDoTextView.setText("选择其他支付方式");
                availableCreditTextView.setText("正在获取可用额度...");
            }
        });
    }

    /**
     * Needs purchaseInstallmentsModles to be non-null; it is called only after requestCanOrder has
     * succeeded, either directly or once isInstallmentInfoObtained is true. It selects installment
     * and maps option to the button label.
     */
    private void selectInstallment() {
        installmentPay = true;
        alipay = false;
        wechatPay = false;
        alipayCheckBox.setBackgroundResource(R.drawable.trpay_card_check_nrmal);
        wechatCheckbox.setBackgroundResource(R.drawable.trpay_card_check_nrmal);
        installmentPurchaseCheckbox.setBackgroundResource(R.drawable.trpay_card_check_selected);
        if (!TextUtils.isEmpty(purchaseInstallmentsModles.option)) {
            if ("toActive".equals(purchaseInstallmentsModles.option)) {
                toDoTextView.setVisibility(View.VISIBLE);
                toDoTextView.setText("立即去激活");
            } else if ("toBind".equals(purchaseInstallmentsModles.option)) {
                toDoTextView.setVisibility(View.VISIBLE);
                toDoTextView.setText("立即去认证");
            } else if ("toOther".equals(purchaseInstallmentsModles.option)) {
                toDoTextView.setVisibility(View.VISIBLE);
                toDoTextView.setText("选择其他支付方式");
            } else if (loginFengDaiSuccess) {
                if ("toSetPwd".equals(purchaseInstallmentsModles.option)) {
                    toDoTextView.setVisibility(View.VISIBLE);
                    toDoTextView.setText("立即去设置支付密码");
                } else if ("toPay".equals(purchaseInstallmentsModles.option)) {
                    toDoTextView.setVisibility(View.VISIBLE);
                    toDoTextView.setText("确认支付");
                } else {
                    toDoTextView.setVisibility(View.GONE);
                }
            } else {
                toDoTextView.setVisibility(View.VISIBLE);
                toDoTextView.setText("选择其他支付方式");
            }
        } else {
            toDoTextView.setVisibility(View.VISIBLE);
            toDoTextView.setText("选择其他支付方式");
        }
    }

    /**
     * The loan type is "spendingInstallment" only when PayInfo.loanPeriods is non-empty and not
     * "0"; otherwise it is "spending". Every branch sends installmentBillId, the password and
     * applyNumber, posts code 9 and finishes on success, and stays with a toast on failure.
     */
    private void singleOrderLoan(String payPwd) {
        if (!TextUtils.isEmpty(PayInfo.loanPeriods)) {
            if (!"0".equals(PayInfo.loanPeriods)) {
                InstalmentOrderApi.singleOrderLoan(installmentBillId, payPwd, "spendingInstallment", applyNumber, new Callback<String>() {
                    @Override
                    public void onSuccess(String model) {
                        EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, new PayResult(9, "分期支付成功"));
                        finishActivity();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        ToastUtils2.show(errorMessage);

                    }
                });
            } else {
                InstalmentOrderApi.singleOrderLoan(installmentBillId, payPwd, "spending", applyNumber, new Callback<String>() {
                    @Override
                    public void onSuccess(String model) {
                        EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, new PayResult(9, "分期支付成功"));
                        finishActivity();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        ToastUtils2.show(errorMessage);
                    }
                });
            }
        } else {
            InstalmentOrderApi.singleOrderLoan(installmentBillId, payPwd, "spending", applyNumber, new Callback<String>() {
                @Override
                public void onSuccess(String model) {
                    EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, new PayResult(9, "分期支付成功"));
                    finishActivity();
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    ToastUtils2.show(errorMessage);
                }
            });
        }

    }

    private void installmentPay() {
        // On confirm, the loan is requested only when a bill id is present; "forgot password"
        // opens the reset fragment with back navigation.
        new EnterPayPwdDialog(getContext(), new EnterPayPwdDialog.PwdCallback() {
            @Override
            public void onPwdConfirm(String propertyPayPassword) {
                if (!TextUtils.isEmpty(installmentBillId)) {
                    singleOrderLoan(propertyPayPassword);
                }
            }

            @Override
            public void forgetPassword() {
                replaceFragmentNeedToBack(TrpayForgotPwdFragment.newInstance());
            }
        }).show();
    }


    /**
     * Holds one plan cell's container and its two text views, looked up once when the cell is
     * created.
     */
    public class ViewHolder extends BaseViewHolder {
        private LinearLayout stageStatusLinearLayout;
        private TextView stagesNoTextView, counterFeeTextView;

        public ViewHolder(View view) {
            super(view);

            stageStatusLinearLayout = (LinearLayout) view.findViewById(R.id.stageStatusLinearLayout);
            stagesNoTextView = (TextView) view.findViewById(R.id.stagesNoTextView);
            counterFeeTextView = (TextView) view.findViewById(R.id.counterFeeTextView);
        }
    }

    /**
     * Period count of the chosen plan, where 0 means none. It is preset from PayInfo.loanPeriods,
     * replaced when a cell is tapped and sent with the loan request.
     */
    private int applyNumber = 0;

    private void stagingStrategy() {
        // Without an amount the plans are never requested, so the grid stays as it was.
        if (!TextUtils.isEmpty(realPayAmount)) {
            InstalmentOrderApi.requestStagingStrategy(realPayAmount, new Callback<List<StagingStrategyModle>>() {
                @Override
                public void onSuccess(List<StagingStrategyModle> datas) {
                    if (datas.size() > 0) {
                        stagingDetailsLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        stagingDetailsLinearLayout.setVisibility(View.GONE);
                    }
                    // The cast requires the callback to supply an ArrayList; any other List type
                    // throws ClassCastException here.
                    stagingStrategyList = (ArrayList<StagingStrategyModle>) datas;
                    instalmentAdapter.notifyDataSetChanged();
                    // More than four plans shows the view-all link unless everything is already
                    // shown; for example 6 plans with showAll false shows the link while the
                    // adapter lists 4.
                    if (datas.size() > 4) {
                        if (!showAll) {
                            viewAllTextView.setVisibility(View.VISIBLE);
                            viewAllTextView.setText("查看全部");
                        } else {
                            viewAllTextView.setVisibility(View.GONE);
                        }
                    } else {
                        viewAllTextView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    stagingDetailsLinearLayout.setVisibility(View.GONE);
                    ToastUtils2.show(errorMessage);
                    toDoTextView.setVisibility(View.VISIBLE);
                    toDoTextView.setText("选择其他支付方式");
                }
            });
        }
    }


    /**
     * Binds plans from stagingStrategyList into the grid, highlights the plan whose number equals
     * applyNumber and updates applyNumber on taps.
     */
    class InstalmentAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_paybox_list_record, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The label reads "￥" followed by yhMoney, "x" and number, then 期; interest is
            // multiplied by 100 so a fraction such as 0.01 shows as a monthly percentage of 1.
            holder.stagesNoTextView.setText("￥" + stagingStrategyList.get(position).yhMoney + "x" + stagingStrategyList.get(position).number + "期");
            holder.counterFeeTextView.setText("含服务费" + stagingStrategyList.get(position).sxFee + "元/期，费率" + stagingStrategyList.get(position).interest * 100 + "%月");

//          在绑定数据的时候对数量号和所在位置进行判断以及样式的改变
            holder.stageStatusLinearLayout.setBackgroundResource(R.drawable.trpay_instalment_item_button_bg);
            // With applyNumber 0 every cell keeps the plain background set just above. Otherwise
            // the matching cell turns white on the selected background, and the staging label
            // shows yhMoney times number, e.g. 100 x 3 periods gives 300. Other cells get gray
            // text again, because recycled holders would otherwise keep the white text.
            if (!TextUtils.isEmpty(String.valueOf(applyNumber))) {
                if (applyNumber != 0) {
                    if (stagingStrategyList.get(position).number == applyNumber) {
                        holder.stageStatusLinearLayout.setBackgroundResource(R.drawable.trpay_instalment_select_item_button_bg);
                        stagingMethodTextView.setText("分期方式：应还总额" + (stagingStrategyList.get(position).yhMoney * stagingStrategyList.get(position).number) + "(分" + stagingStrategyList.get(position).number + "期）");
                        holder.stagesNoTextView.setTextColor(Color.WHITE);
                        holder.counterFeeTextView.setTextColor(Color.WHITE);
                    } else {
                        holder.stageStatusLinearLayout.setBackgroundResource(R.drawable.trpay_instalment_item_button_bg);
                        holder.stagesNoTextView.setTextColor(0xFF353535);
                        holder.counterFeeTextView.setTextColor(0xFF353535);
                    }
                }
            }

            holder.stageStatusLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position was captured at bind time; notifyDataSetChanged rebinds every cell,
                    // so no cell keeps a stale position.
                    selectPostion = position;
                    applyNumber = stagingStrategyList.get(position).number;
                    instalmentAdapter.notifyDataSetChanged();
                    // This label is set at once, and the later rebinding of the selected cell
                    // writes it again with the total amount.
                    stagingMethodTextView.setText("分期方式：应还总额" + stagingStrategyList.get(selectPostion).yhMoney + "(分" + stagingStrategyList.get(selectPostion).number + "期）");
                }
            });
        }

        @Override
        public int getItemCount() {
            // Caps the count at four until showAll is set; for example 6 plans gives 4 and 2 plans
            // gives 2.
            return showAll ? stagingStrategyList.size() : Math.min(4, stagingStrategyList.size());
        }
    }


}
