/*
 * Groups string status codes for credit applications, e-card queries, charging and card binding.
 * The credit and charge sets reuse the same literals DOING, SUCCESS and FAILURE, so a raw value
 * only means something once you know which field it is compared against.
 */
package com.synono.pay.common.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constant {
  /*授信 正在申请授信*/
  public static final String CREDIT_DOING = "DOING";
  /*授信 已经申请授信并且是失败*/
  public static final String CREDIT_FAIL = "FAILURE";
  /*没有授信 没有申请授信*/
  public static final String CREDIT_NOTDO = "NOTDO";
  /*跳到后台开户的*/
  public static final String CREDIT_SUCCESS = "SUCCESS";

  /**
   * SOURCE retention drops this empty annotation at compile time, so it checks nothing at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface EcardQueryType {
  }

  public static final String ECARD_QUERY_TYPE_BIND = "BIND";
  public static final String ECARD_QUERY_TYPE_BUY = "BUY";

  /*正在充值 跳到充值中页面*/
  public static final String CHARGE_STATUS_DOING = "DOING";
  /*充值成功 跳到充值成功页面*/
  public static final String CHARGE_STATUS_SUCCESS = "SUCCESS";
  //充值失败 跳到充值失败页面
  public static final String CHARGE_STATUS_FAILURE = "FAILURE";


  /*是否绑卡:”0”未决定”1”未合格”2”已成功*/
  public static final String BIND_CARD_STATUS_NOT_YET = "0";
  public static final String BIND_CARD_STATUS_NO_QUALIFIED = "1";
  public static final String BIND_CARD_STATUS_SUCCESS = "2";
}
