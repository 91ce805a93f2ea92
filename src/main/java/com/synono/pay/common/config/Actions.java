/*
 * Declares integer action codes that start at START (10000) and rise by one per constant up to
 * 10014, each value distinct; a new action should take the next number, 10015, so it collides with
 * none of these.
 */
package com.synono.pay.common.config;

public class Actions {
  /**
   * START holds the base value 10000; ECARD_SELLECTED, the first named action, equals START + 1.
   */
  public static final int START = 10000;
  /**
   * 选中后更新界面
   */
  public static final int ECARD_SELLECTED = 10001;
  public static final int PAY_RESULT_CALLBACK = 10002;
  public static final int BANK_CARD_BINDED = 10003;
  public static final int WECHAT_RESPONSE = 10004;
  public static final int CONFIRM_PAY_RESULT = 10005;
  public static final int SCAN_CARD = 10006;
  public static final int ECARD_INVALID_NUM = 10007;


  public static final int ECARD_VALID_NUM = 10008;

  /*
    * 退出支付页面
    *
    * */
  public static final int EXIT = 10009;

  /**
   * 银行卡绑定成功后退出支付选中的页面  到选择银行页面 选择绑定后的卡
   */
  public static final int ECARD_BIND = 10010;

  /**
   * 订单详情页刷新 e卡列表   或者刷新银行卡列表
   */
  public static final int ECARD_REFRESH_LIST = 10011;

  public static final int THAWECARD = 10012;
  /*
    * 账单支付点击完成按钮进入支付结果页面
    *
    * */
  public static final int INSTALLMENT_PAY_RESULT_CALLBACK = 10013;

  /**
   * 优惠券列表选中之后  调用可用余额是否能成功  要进入支付页面 需要可用余额调用成功了才能进入
   */
  public static final int ECARD_AVAILBLE_AMOUNT = 10014;
}
