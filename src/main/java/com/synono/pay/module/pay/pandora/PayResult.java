package com.synono.pay.module.pay.pandora;

import com.google.gson.annotations.SerializedName;

/**
 * 支付结果
 * <p>
 * code: 0 微信支付成功, 1 微信支付失败或取消, 2 支付宝支付成功, 3 支付宝支付失败或取消, 4 连连支付成功, 5 连连支付失败,
 * 6 余额支付成功, 8 支付取消, 9 收银台(e卡)支付成功, 11 口袋钱包支付成功, 14 支付关闭, 15 订单已关闭
 */
public class PayResult {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    /**
     * 是否使用了e卡
     */
    @SerializedName("useEcard")
    public boolean useEcard;

    public PayResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
