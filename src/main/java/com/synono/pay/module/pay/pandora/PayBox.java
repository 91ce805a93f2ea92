/*
 * Static entry point of the payment SDK. init fills PayInfo and UserConfig with the user and app
 * identifiers, and the to* methods open bill, e-card, binding and installment screens as native
 * fragments or web links. pay keeps the order in PayInfo, registers a single-use EventBus receiver
 * for PAY_RESULT_CALLBACK, fetches the enabled payment methods, and only then opens the cashier
 * start page. The final PayResult comes back through that event to the caller's PayCallback.
 * payByWechat waits in the same way for the WECHAT_RESPONSE event posted by WxPayCallbackActivity.
 * The Alipay and Lianlian calls answer at once without paying.
 */
package com.synono.pay.module.pay.pandora;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.synono.pay.common.FragmentHostActivity;
import com.synono.pay.common.PayInfo;
import com.synono.pay.common.config.Actions;
import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.common.config.UserConfig;
import com.synono.pay.module.cardbag.api.PayApi;
import com.synono.pay.module.cardbag.fragment.BillFragment;
import com.synono.pay.module.cardbag.fragment.BindEcardFragment;
import com.synono.pay.module.cardbag.model.SupportPaymentModeModel;
import com.synono.pay.module.pay.PayBoxConfig;
import com.synono.pay.module.pay.fragment.PayboxStartPageFragment;
import com.synono.pay.module.redpackets.ui.TrpayAvailableEcardFragment;
import com.synono.pay.util.TrpayWebService;
import com.synono.pay.util.http.Callback;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.util.ToastUtils2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付SDK(pandora 宝盒)的入口
 * <p>
 * 收银台、e卡页面的结果以事件 10002 发出，这里转给调用方的 {@link PayCallback}
 */
public class PayBox {
    /**
     * Package looked up by isInstalled to decide which "not paid" message payByAlipay gives.
     */
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * 当前收银台支付的结果接收者
     */
    private static Object payResultReceiver;

    /**
     * 初始化用户信息
     *
     * @param phoneNo 登录的手机号
     * @param from    渠道代号
     * @param token   登录令牌
     */
    public static void init(Context context, String phoneNo, String appId, String appKey, String wxAppId, String from, String token) {
        UserConfig.init(context);
        PayInfo.phoneNo = phoneNo;
        PayInfo.appId = appId;
        PayInfo.appKey = appKey;
        PayInfo.wxAppId = wxAppId;
        PayInfo.from = from;
        // A null or empty token leaves whatever token UserConfig already holds unchanged.
        if (!TextUtils.isEmpty(token)) {
            UserConfig.setToken(token);
        }
    }

    /**
     * 钱包中心: 账单列表
     */
    public static void toWalletCenter(Activity activity) {
        FragmentHostActivity.openFragment(activity, BillFragment.newInstance());
    }

    /**
     * 我的e卡
     */
    public static void toEcard(Activity activity) {
        // A PayBoxConfig switch chooses between the web e-card list and the native fragment.
        if (PayBoxConfig.useH5EcardList()) {
            TrpayWebService.openLink(activity, PayBoxConfig.getH5EcardListUrl());
        } else {
            FragmentHostActivity.openFragment(activity, TrpayAvailableEcardFragment.newInstance());
        }
    }

    /**
     * 绑定e卡
     *
     * @param ecardNo 扫码得到的卡号，可为空
     */
    public static void toBindEcard(Activity activity, String ecardNo) {
        FragmentHostActivity.openFragment(activity, BindEcardFragment.newInstance(ecardNo));
    }

    /**
     * 分期(口袋钱包)首页
     */
    public static void toInstallment(Activity activity) {
        TrpayWebService.openLink(activity, TrpayServerConfig.INSTALLMENT_PURCHASE);
    }

    /**
     * 收银台支付
     *
     * @param payId       支付id
     * @param loanPeriods 分期期数
     * @param successUrl  支付成功后打开的页面
     */
    public static void pay(final Activity activity, String payId, String loanPeriods, final String successUrl, final PayCallback callback) {
        // Order state lives in static PayInfo fields, which the cashier pages read and
        // PayInfo.clear() wipes once a result arrives. useEcard starts as false so the value
        // copied into the result reflects only this payment.
        PayInfo.payId = payId;
        PayInfo.loanPeriods = loanPeriods;
        PayInfo.useEcard = false;
        PayInfo.sPayCallback = callback;
        // Only one cashier receiver exists at a time. A second pay() before the first result
        // arrives unregisters the earlier receiver, so a single result event is handled once, for
        // the latest payment.
        if (payResultReceiver != null) {
            EventBus.getInstance().unregister(payResultReceiver);
        }
        payResultReceiver = new Object() {
            @Action(value = Actions.PAY_RESULT_CALLBACK)
            public void onPayResult(PayResult result) {
                // Unregisters before anything else so a repeated event cannot reach this payment
                // twice, and drops the static reference to match.
                EventBus.getInstance().unregister(this);
                payResultReceiver = null;
                // The callback and the useEcard flag are read before PayInfo.clear() wipes them.
                PayCallback payCallback = PayInfo.sPayCallback;
                result.useEcard = PayInfo.useEcard;
                PayInfo.clear();
                if (payCallback != null) {
                    payCallback.onResult(result);
                }
                // The success page opens only for codes that isPaid accepts. For example, code 9
                // opens it, while code 8 (cancel) or code 14 (closed) do not.
                if (isPaid(result) && !TextUtils.isEmpty(successUrl)) {
                    TrpayWebService.openLink(activity, successUrl);
                }
            }
        };
        EventBus.getInstance().register(payResultReceiver);

        // The enabled methods are written into PayInfo before the start page opens, so the page
        // finds them already set.
        PayApi.supportPaymentMethod(new Callback<SupportPaymentModeModel>() {
            @Override
            public void onSuccess(SupportPaymentModeModel model) {
                PayInfo.weiXin = model.weixin;
                PayInfo.aliPay = model.alipay;
                PayInfo.balance = model.balance;
                PayInfo.eCard = model.ecard;
                PayInfo.lianLian = model.lianlian;
                PayInfo.installment = model.loan;
                FragmentHostActivity.openFragment(activity, PayboxStartPageFragment.newInstance());
            }

            @Override
            public void onFail(int code, String desc) {
                ToastUtils2.show(desc);
                // A failed lookup is reported through the same event with code 14, so the receiver
                // above still unregisters, clears PayInfo and calls the caller back.
                EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, new PayResult(14, "支付关闭"));
            }
        });
    }

    /**
     * 支付宝支付。本应用未集成支付宝SDK，未安装支付宝时提示，否则视为未支付
     */
    public static void payByAlipay(Activity activity, String orderInfo, PayCallback callback) {
        // Whether the app is installed or not, the callback gets code 3 straight away; only the
        // message and the toast differ.
        if (!isInstalled(activity, ALIPAY_PACKAGE)) {
            ToastUtils2.show("您还没有安装支付宝");
            callback.onResult(new PayResult(3, "未安装支付宝"));
        } else {
            callback.onResult(new PayResult(3, "支付宝支付未完成"));
        }
    }

    /**
     * 微信支付，结果由 WxPayCallbackActivity 以事件 10004 发回
     */
    public static void payByWechat(Activity activity, String wxAppId, String appId, String partnerId, String prepayId,
                                   String nonceStr, String timeStamp, String packageValue, String sign, final PayCallback callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId);
        // Without the WeChat app, the method reports code 1 at once and registers no receiver.
        if (!api.isWXAppInstalled()) {
            ToastUtils2.show("您还没有安装微信");
            callback.onResult(new PayResult(1, "未安装微信"));
            return;
        }
        // Stored for WxPayCallbackActivity, which creates its own API object from PayInfo.wxAppId.
        PayInfo.wxAppId = wxAppId;
        api.registerApp(wxAppId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        // Single-use receiver for the event WxPayCallbackActivity posts. An errCode of 0 becomes
        // code 0 (success), -2 becomes code 1 "支付取消", and any other value becomes code 1 "支付失败".
        Object receiver = new Object() {
            @Action(value = Actions.WECHAT_RESPONSE)
            public void onWechatResponse(int errCode) {
                EventBus.getInstance().unregister(this);
                if (errCode == 0) {
                    callback.onResult(new PayResult(0, "支付成功"));
                } else if (errCode == -2) {
                    callback.onResult(new PayResult(1, "支付取消"));
                } else {
                    callback.onResult(new PayResult(1, "支付失败"));
                }
            }
        };
        // The receiver is registered before the request is sent. If sendReq returns false, no
        // response will follow, so it is removed again and code 1 is reported.
        EventBus.getInstance().register(receiver);
        if (!api.sendReq(req)) {
            EventBus.getInstance().unregister(receiver);
            callback.onResult(new PayResult(1, "调起微信支付失败"));
        }
    }

    /**
     * 连连支付。本应用未集成连连SDK，视为未支付
     */
    public static void payByLianlian(Activity activity, String info, PayCallback callback) {
        // Answers at once with code 5; the info string is not read.
        callback.onResult(new PayResult(5, "连连支付未完成"));
    }

    /**
     * True for the success codes listed in PayResult (0, 2, 4, 6, 9, 11). Any other code, such as
     * 1, 8, 14 or 15, counts as not paid.
     */
    private static boolean isPaid(PayResult result) {
        switch (result.code) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 9:
            case 11:
                return true;
            default:
                return false;
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when no package of that name is
            // installed. That exception is the "not installed" answer; flags 0 asks for no extra
            // details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
