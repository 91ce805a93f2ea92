/*
 * Entry page of card-box payment: each resume reloads the order, routes away or finishes when the
 * bill status says so, and otherwise shows the order amount, the card deduction and what remains
 * to pay. Chosen cards arrive through the ECARD_SELLECTED EventBus action into selectedList, which
 * both the display and the pay request read. The next button leads either to other payment methods
 * or, once the server confirms a pay password exists, to stored-password or entered-password
 * payment. Final outcomes are posted as a PayResult on PAY_RESULT_CALLBACK before the host
 * activity finishes.
 */
package com.synono.pay.module.pay.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.synono.pay.common.FragmentHostActivity;
import com.synono.pay.common.PayInfo;
import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.common.config.Actions;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.module.cardbag.api.EcardCenterApi;
import com.synono.pay.module.cardbag.api.OrderApi;
import com.synono.pay.module.cardbag.dialog.EnterPayPwdDialog;
import com.synono.pay.module.cardbag.dialog.TrpayDialog;
import com.synono.pay.module.cardbag.fragment.EcardFragment;
import com.synono.pay.module.cardbag.fragment.SetPayPwdFragment;
import com.synono.pay.module.cardbag.fragment.TrpayForgotPwdFragment;
import com.synono.pay.module.cardbag.model.EcardPayResultModel;
import com.synono.pay.module.cardbag.model.OrderPayModel;
import com.synono.pay.module.cardbag.model.PwdStatusModel;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardSelectedModel;
import com.synono.pay.module.pay.pandora.PayResult;
import com.synono.pay.util.FingerprintEcardPayUtil;
import com.synono.pay.util.LoadingCoverController;
import com.synono.pay.util.MoneyUtil;
import com.synono.pay.util.http.Callback;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;

import java.text.DecimalFormat;
import java.util.ArrayList;

import pay.tairan.com.sdk.R;

/**
 * 构建 宝盒支付的入口页面
 */
public class PayboxStartPageFragment extends SdkBaseFragment {

    /**
     * 宝盒支付总金额
     */
    private Double ecardPayTotalAmount = 0D;

    /**
     * 宝盒抵扣的金额
     */
    private String ecardPayAmount;
    /**
     * Inflates only while rootView is null, so returning to this fragment reuses the same view and
     * its click listeners instead of registering them again; the loading cover controller is also
     * created once here.
     */
    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trpay_fragment_paybox, container, false);/*相当于在获取setContentView*/
            loadingCoverController = new LoadingCoverController(rootView);

            f(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no card chosen the button skips card payment and opens the payment list
                    // with true; with cards chosen it first asks the server whether a pay password
                    // has been set.
                    if (selectedList.isEmpty()) {/*默认是空，没有选着*/
                        replaceFragmentNeedToBack(PayboxListFragment.newInstance(true));/*替换当前容器，添加到回退栈*/
                    } else {
                        AccountApi.getPwdStatus(new Callback<PwdStatusModel>() {
                            @Override
                            public void onSuccess(PwdStatusModel model) {
                                if (model.setPayPassword) {/*设置了支付密码*/
                                    // selectPayStyle decides between two paths: the first pays
                                    // with the password saved in UserPrefs by an earlier
                                    // fingerprint-enabled payment, the second opens the password
                                    // entry dialog.
                                    FingerprintEcardPayUtil.selectPayStyle(getActivity(), new SafeRunnable() {
                                        @Override
                                        public void runWithExceptionCaught() throws Exception {
                                            /*获取指纹支付保存的支付密码*/
                                            sendPayRequest(UserPrefs.getFingerprintPayEcard());/*支付密码去支付*/
                                        }
                                    }, new SafeRunnable() {
                                        @Override
                                        public void runWithExceptionCaught() throws Exception {
                                            ecardPayWithPwd();/*密码支付*/
                                        }
                                    });
                                } else {
                                    // Without a pay password the user is offered another payment
                                    // method or the password setup page.
                                    setPwd();
                                }
                            }

                            @Override
                            public void onFail(int code, String message) {
                                ToastUtils2.show(message);
                            }
                        });
                    }
                }
            });

            f(R.id.btn_choose_ecard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(String.valueOf(orderPayModel.amount))) {
                        // Passes the order amount, the activity card flag as a string and the
                        // current selection, so the card page can start from what is already
                        // chosen.
                        replaceFragmentNeedToBack(EcardFragment.newInstance(
                                orderPayModel.amount,
                                String.valueOf(activityEcardAavliable),
                                selectedList
                        ));
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * 设置密码
     */
    private void setPwd() {
        // The choice dialog is shown only while the activity window has focus; otherwise the call
        // does nothing.
        if (getActivity().hasWindowFocus()) {
            TrpayDialog trpayDialog = new TrpayDialog(getContext(), new TrpayDialog.Listener() {
                @Override
                public void otherPayClick() {
                    // 其他支付方式
                    replaceFragmentNeedToBack(PayboxListFragment.newInstance(false));
                }

                @Override
                //立即设置,密码
                public void setImmediatelyClick() {
                    FragmentHostActivity.openFragment(getContext(), SetPayPwdFragment.newInstance());
                }
            });

            trpayDialog.show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores this attachment's FragmentManager in the static field that newInstance searches
        // for an existing instance.
        fragmentManager = getFragmentManager();
    }

    @Override
    public void onDetach() {
        // Clears the static reference only when it still belongs to the manager this fragment is
        // leaving, so a manager captured later by another attachment is kept.
        if (fragmentManager == getFragmentManager()) {
            fragmentManager = null;
        }
        super.onDetach();
    }

    /**
     * 宝盒支付的支付密码
     * ecardPayListener
     */

    private EnterPayPwdDialog.PwdCallback ecardPayListener = new EnterPayPwdDialog.PwdCallback() {
        @Override
        public void forgetPassword() {
            // Forgot password opens the reset page in the host activity, while a confirmed
            // password goes straight to sendPayRequest.
            FragmentHostActivity.openFragment(getContext(), TrpayForgotPwdFragment.newInstance());

        }

        @Override
        public void onPwdConfirm(String pwd) {
            sendPayRequest(pwd);
        }
    };

    private void ecardPayWithPwd() {
        new EnterPayPwdDialog(getContext(), ecardPayListener).show();
    }

    private void sendPayRequest(String pwd) {/*宝盒支付进行支付请求*/
        // The total is reset on each call because the loop accumulates into the field. Each
        // subAmount is summed and rewritten in place with two decimals, so the JSON carries
        // normalised amounts: "12.5" and "7" become "12.50" and "7.00", with total "19.50".
        ecardPayTotalAmount = 0D;
        DecimalFormat format = new DecimalFormat("0.00");/*不够自动补齐为0.00*/
        for (int i = 0; i < selectedList.size(); i++) {
            double v = Double.parseDouble(selectedList.get(i).subAmount);
            ecardPayTotalAmount += v;
            selectedList.get(i).subAmount = format.format(v);
        }
        EcardCenterApi.requestEcardPay(format.format(ecardPayTotalAmount), pwd, new Gson().toJson(selectedList), new Callback<EcardPayResultModel>() {
            @Override
            public void onSuccess(EcardPayResultModel model) {
                PayInfo.useEcard = true;/*使用宝盒支付*/
                // A non-zero restAmount means the cards did not cover the order, so the user
                // continues to other payment methods with PayInfo.useEcard already set.
                if (model.restAmount != 0) {/*余额不足*/
                    replaceFragmentNeedToBack(PayboxListFragment.newInstance(false));
                } else {
                    // The password that just succeeded is saved for later fingerprint payments
                    // only when the util flags it; success is then reported with code 9 and the
                    // activity closes.
                    if (FingerprintEcardPayUtil.shouldStorePaypwd) {/*指纹支付后，保存密码，指纹识别成功后，直接使用保存的密码支付*/
                        UserPrefs.setFingerprintPayEcard(pwd);
                    }
                    PayResult result = new PayResult(9, "支付成功");
                    EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, result);
                    getActivity().finish();
                }

            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils2.show(message);
                // On failure the card-use flag is cleared and the page stays, so the user can
                // retry.
                PayInfo.useEcard = false;
            }
        });
    }

    /**
     * 每次恢复时重新加载订单详情
     */
    @Override
    public void onResumeSafe() {
        // Reloading on each resume refreshes status and amounts after returning from the card,
        // password or list pages.
        loadData();
    }

    /**
     * 判断子卡是否选中
     */
    private ArrayList<EcardSelectedModel> selectedList = new ArrayList<>();

    @Action(Actions.ECARD_SELLECTED)
    public void onEcardSelected(ArrayList<EcardSelectedModel> selectedList, String actionName) {
        // The list from the event replaces the field, so later display and sendPayRequest's
        // in-place formatting act on that list; orderPayModel must already be loaded for the
        // recalculation.
        this.selectedList = selectedList;
        setupEcardViewItem();
    }

    /**
     * 设置宝盒列表显示
     */
    private void setupEcardViewItem() {
        /**
         * 计算使用宝盒支付金额和还需要支付多少钱
         */
        double ecardSelectedAmount = 0D;
        // Sums the chosen cards and clamps the remainder at zero. Example: an order of 100 with
        // cards 30 and 80 gives 110, and the remainder of -10 becomes 0, showing ¥0.00, the
        // pay-now label and a deduction of 100.00. With only the 30 card, the remainder of 70
        // keeps the next-step label and the deduction is 30.00.
        for (int i = 0; i < selectedList.size(); i++) {
            double v = Double.valueOf(selectedList.get(i).subAmount);
            ecardSelectedAmount += v;
        }
        double realPayAmount = orderPayModel.amount - ecardSelectedAmount;
        if (realPayAmount <= 0) {
            setText(R.id.tv_real_pay_amount, "¥0.00");
            setText(R.id.btn_next, "立即支付");
            realPayAmount = 0;
        } else {
            setText(R.id.btn_next, "下一步");
            setText(R.id.tv_real_pay_amount, "¥" + MoneyUtil.getDefStr(realPayAmount));
        }


        // The deduction is the order amount minus the clamped remainder, so it never exceeds the
        // order amount even when the cards total more.
        ecardPayAmount = String.valueOf(new DecimalFormat("#0.00").format(orderPayModel.amount - realPayAmount));
        if (!selectedList.isEmpty()) {
            setText(R.id.tv_ecard_amount, "-¥" + MoneyUtil.getDefStr(ecardPayAmount));
        } else {
            setText(R.id.tv_ecard_amount, "未使用");
        }
    }

    private OrderPayModel orderPayModel;
    private int activityEcardAavliable = 0;/*活动宝盒可用*/

    /**
     * 获取订单详情
     */
    private void loadData() {
        loadingCoverController.showLoadingCover();/*加载封页面*/
        OrderApi.getOrderDetail(new Callback<OrderPayModel>() {
            @Override
            public void onSuccess(OrderPayModel model) {
                activityEcardAavliable = model.supportPay.ECARD_ACTIVITY;
                loadingCoverController.dismiss();
                orderPayModel = model;
                setupEcardViewItem();
                setText(R.id.orderName, orderPayModel.desc.desc);
                setText(R.id.orderNo, orderPayModel.number.billId);
                setText(R.id.tv_balance, "¥" + new DecimalFormat("#0.00").format(orderPayModel.amount));

                // SUCCESS posts code 9, CLOSE posts code 15 and REFUND posts code 14, each then
                // finishing the activity. DOING stays on this page unless card payment is
                // unsupported (ECARD is 0), and any other status goes to the payment list.
                if ("SUCCESS".equals(orderPayModel.billStatus)) {
                    EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, new PayResult(9, "支付成功"));
                    ToastUtils2.show("订单已支付成功");
                    getActivity().finish();
                } else if ("CLOSE".equals(orderPayModel.billStatus)) {    //CLOSE表示订单已关闭
                    ToastUtils2.show("订单已被关闭");
                    EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, new PayResult(15, "订单已关闭"));
                    getActivity().finish();

                } else if ("REFUND".equals(orderPayModel.billStatus)) {   //REFUND表示订单已进行了退款操作
                    ToastUtils2.show("订单已进行退款操作");
                    EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, new PayResult(14, "支付关闭"));
                    getActivity().finish();

                } else if ("DOING".equals(orderPayModel.billStatus)) {
                    if (orderPayModel.supportPay.ECARD == 0) {   //不支持宝盒支付则，直接进入其他支付方式，
                        replaceFragmentNeedToBack(PayboxListFragment.newInstance(false));
                    }
                } else {
                    replaceFragmentNeedToBack(PayboxListFragment.newInstance(false));
                }
            }

            @Override
            public void onFail(int code, String message) {
                // A load failure shows an error cover whose click repeats loadData.
                loadingCoverController.showErrorCover(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }

    @Override
    protected void onNavClick() {/*支付取消*/
        // Leaving through navigation reports cancellation with code 8 and closes the activity.
        EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, new PayResult(8, "支付取消"));
        getActivity().finish();
    }

    @Override
    public boolean onBackpressed() {
        // A back press is handled the same way as navigation cancel, and returning true consumes
        // it.
        onNavClick();
        return true;
    }

    private static FragmentManager fragmentManager;

    /**
     * Returns the instance already registered under this class's name in the last captured
     * manager, or a new fragment when there is no manager or no such tag.
     */
    public static PayboxStartPageFragment newInstance() {
        return fragmentManager != null && fragmentManager.findFragmentByTag(PayboxStartPageFragment.class.getName()) != null
                ? (PayboxStartPageFragment) fragmentManager.findFragmentByTag(PayboxStartPageFragment.class.getName())
                : new PayboxStartPageFragment();
    }
}
