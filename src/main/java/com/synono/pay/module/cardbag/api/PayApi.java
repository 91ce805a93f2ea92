/*
 * Builds form requests to the payment server and turns their replies into results for the caller.
 * Most requests read payId and from from the shared static PayInfo when they are made, so both
 * must be set before any call. The channel fetches post those two fields with a channel tag to the
 * trade gateway. Each pay method chains one of those fetches into a PayBox call that opens the
 * payment flow. It then forwards either PayBox's result or the request failure to one Callback.
 * Balance payment posts a password to the trade endpoint instead, and supported modes are read
 * with a GET.
 */
package com.synono.pay.module.cardbag.api;

import android.app.Activity;

import com.synono.pay.common.PayInfo;
import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.module.cardbag.model.InstallmentModel;
import com.synono.pay.module.cardbag.model.PaymentModel;
import com.synono.pay.module.cardbag.model.SupportPaymentModeModel;
import com.synono.pay.module.cardbag.model.WeiXinPaymentModel;
import com.synono.pay.module.pay.pandora.PayBox;
import com.synono.pay.module.pay.pandora.PayCallback;
import com.synono.pay.module.pay.pandora.PayResult;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONObject;

public class PayApi {

    /**
     * 获取微信支付加密信息
     */
    public static Call getWeiXinEncryptionInformation(final Callback<WeiXinPaymentModel> callback) {
        // The fields differ from the other gateway calls only in channel. The returned OkHttp Call
        // lets the caller cancel the request.
        FormBody body = new FormBody.Builder()
                .add("payId", PayInfo.payId)
                .add("from", PayInfo.from)
                .add("channel", "WEIXIN")
                .add("terminal", "APP")
                .build();
        Request request = new Request.Builder()
                .url(TrpayServerConfig.BASE_URL_V3 + "funds/pay/trade/gateway")
                .post(body)
                .build();
        return HttpHelper.execute(request, callback);
    }

    /**
     * Runs in two steps: fetch the signed WeChat parameters, then pass them together with
     * PayInfo.wxAppId to PayBox. If the fetch fails, PayBox is skipped and the caller's onFail
     * gets the same code and message.
     */
    public static void payByWechat(final Activity activity, final Callback<PayResult> callback) {
        getWeiXinEncryptionInformation(new Callback<WeiXinPaymentModel>() {
            @Override public void onSuccess(WeiXinPaymentModel model) {
                PayBox.payByWechat(activity, PayInfo.wxAppId, model.info.appid, model.info.partnerid, model.info.prepayid, model.info.noncestr, model.info.timestamp,
                        model.info.packageX, model.info.sign, new PayCallback() {
                            @Override
                            public void onResult(PayResult result) {
                                // Whatever PayResult PayBox reports is passed on through
                                // onSuccess, so the caller must inspect the result itself. onFail
                                // in this chain means only that the gateway request failed.
                                callback.onSuccess(result);
                            }
                        });
            }

            @Override public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * 获取支付宝加密信息
     */
    public static Call getAlipayEncryptedInformation(final Callback<PaymentModel> callback) {
        FormBody body = new FormBody.Builder()
                .add("payId", PayInfo.payId)
                .add("from", PayInfo.from)
                .add("channel", "ALIPAY")
                .add("terminal", "APP")
                .build();
        Request request = new Request.Builder()
                .url(TrpayServerConfig.BASE_URL_V3 + "funds/pay/trade/gateway")
                .post(body)
                .build();
        return HttpHelper.execute(request, callback);
    }

    /**
     * 获取分期信息
     */
    public static Call PayByInstallment(final Callback<InstallmentModel> callback) {
        FormBody body = new FormBody.Builder()
                .add("payId", PayInfo.payId)
                .add("from", PayInfo.from)
                .add("channel", "LOAN")
                .add("terminal", "APP")
                .build();
        Request request = new Request.Builder()
                .url(TrpayServerConfig.BASE_URL_V3 + "funds/pay/trade/gateway")
                .post(body)
                .build();
        return HttpHelper.execute(request, callback);
    }

    /**
     * 调用支付宝支付
     */
    public static void payByAlipay(final Activity activity, final Callback<PayResult> callback) {
        getAlipayEncryptedInformation(new Callback<PaymentModel>() {
            @Override public void onSuccess(PaymentModel model) {
                // The whole info field of the gateway reply is handed to PayBox unchanged.
                PayBox.payByAlipay(activity, model.info, new PayCallback() {
                    @Override
                    public void onResult(PayResult result) {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * 调用连连支付
     */
    public static void payByLianlian(final Activity activity, final Callback<PayResult> callback) {
        // Unlike the WeChat and Alipay fetches, this one takes payId and from as arguments, so
        // PayInfo is read here and passed in.
        getLianLianInfo(PayInfo.payId, PayInfo.from, new Callback<String>() {
            @Override public void onSuccess(String info) {
                PayBox.payByLianlian(activity, info, new PayCallback() {
                    @Override
                    public void onResult(PayResult result) {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }


    /**
     * 获取连连支付加密信息
     */
    public static Call getLianLianInfo(String payId, String from, final Callback<String> callback) {
        // Alongside the LIANLIAN channel, the request also sends payType QUICKPAY.
        FormBody body = new FormBody.Builder()
                .add("payId", payId)
                .add("from", from)
                .add("channel", "LIANLIAN")
                .add("terminal", "APP")
                .add("payType", "QUICKPAY")
                .build();
        Request request = new Request.Builder()
                .url(TrpayServerConfig.BASE_URL_V3 + "funds/pay/trade/gateway")
                .post(body)
                .build();
        // Receives the raw reply string and passes on only its info field. For example,
        // {"info":"x"} yields "x". A reply that is not JSON, or has no info key, reaches the
        // caller as onFail with code 2.
        return HttpHelper.execute(request, new Callback<String>() {
            @Override public void onSuccess(String s) {
                String info = null;
                try {
                    info = new JSONObject(s).getString("info");
                    callback.onSuccess(info);
                } catch (Exception e) {
                    callback.onFail(2, "数据解析异常");
                }
            }

            @Override public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * 使用余额支付
     */
    public static Call payByBalance(String payPassword, final Callback<PayResult> callback) {
        // Sends no channel or terminal and posts to funds/pay/trade rather than the gateway. The
        // password travels as a plain form field.
        FormBody body = new FormBody.Builder()
                .add("payId", PayInfo.payId)
                .add("from", PayInfo.from)
                .add("payPassword", payPassword)
                .build();
        Request request = new Request.Builder()
                .url(TrpayServerConfig.BASE_URL_V3 + "funds/pay/trade")
                .post(body)
                .build();
        return HttpHelper.execute(request, new Callback<String>() {
            @Override public void onSuccess(String s) {
                // The reply body is ignored: any successful response becomes the fixed PayResult
                // with code 6.
                callback.onSuccess(new PayResult(6, "支付成功"));
            }

            @Override public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }


    /**
     * 支持的支付方式
     */
    public static Call supportPaymentMethod(final Callback<SupportPaymentModeModel> callback) {
        // No body is set, so OkHttp sends a GET. The from value travels in the query string.
        Request request = new Request.Builder()
                .url(TrpayServerConfig.BASE_URL_V3 + "funds/channel?from=" + PayInfo.from)
                .build();
        return HttpHelper.execute(request, callback);
    }
}
