/*
 * Callback interface through which a payment outcome is delivered as a PayResult.
 */
package com.synono.pay.module.pay.pandora;

/**
 * 支付结果回调
 */
public interface PayCallback {
    void onResult(PayResult result);
}
