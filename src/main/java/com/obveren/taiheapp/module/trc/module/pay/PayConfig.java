/*
 * Holds the payment service base address and the loading page address built from it.
 */
package com.obveren.taiheapp.module.trc.module.pay;

/**
 * 支付相关地址
 */

public class PayConfig {

    /**
     * 链接
     **/

    public static final String baseUrl           = "https://checkout.example";//支付服务地址
    public static final String loadingUrl        = baseUrl + "/velraRa_h5/#/loading";

}
