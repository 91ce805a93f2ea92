/*
 * Calls onResult with null synchronously, before startAuthPay returns; onError is never called,
 * and the activity and sign go unused.
 */
package com.obveren.taiheapp.utils;

import android.app.Activity;

import com.obveren.taiheapp.model.LianLianCallBackModel;

/**
 * 连连支付（认证支付）。连连支付SDK不在本应用中：支付不会发生，回调得到空结果（调用方按失败处理）。
 */
public class LianLianPayHelper {

    /**
     * @param sign 服务器签好的支付参数
     */
    public static void startAuthPay(Activity activity, String sign, ResultCallback<LianLianCallBackModel> callback) {
        callback.onResult(null);
    }
}
