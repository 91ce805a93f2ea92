/*
 * Defines the string statuses of a payment order. DOING, SUCCESS and FAILURE share their literals
 * with Constant's credit and charge codes, so compare them only against a field known to hold an
 * order status.
 */
package com.synono.pay.common.config;

/**
 * 订单状态说明
 */

public class OrderStatus {

  /*DOING 订单创建待支付状态。正在支付,跳转到支付等待页面*/
  public static final String DOING = "DOING";

  /*SUCCESS支付完成且没有错误;跳转到支付成功页面*/
  public static final String SUCCESS = "SUCCESS";

  /*FAILURE支付过程中发生错误.跳转到支付失败页面*/
  public static final String FAILURE = "FAILURE";

  /*FUNDSFAILURE 订单发起银行支付,资方处理失败。请联系资方解决后在发起支付结果查询请求*/
  public static final String FUNDSFAILURE = "FUNDSFAILURE";

  /*CLOSE 订单过期或者不正确,跳回支付选择页面,提示过期订单*/
  public static final String CLOSE = "CLOSE";
  //错误 跳转到支付失败页面
  public static final String BADGATEWAY = "BADGATEWAY";
  public static final String REFUND = "REFUND";


}
