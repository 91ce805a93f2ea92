/*
 * Builds the server base URLs from TokenCipher.getOrDefault, which receives a key and a fallback
 * URL, then appends API path segments to the resulting host. Static fields initialize in
 * declaration order, and Java rejects a forward reference by simple name here, so TRPAY_HOST has
 * to stay above every field built from it.
 */
package com.synono.pay.common.config;

import com.obveren.base.utils.settings.TokenCipher;

public class TrpayServerConfig {
  public static final String BASE_URL_MESSAGE = "https://open.paysdk.example/api/v1/";

  public static final String TRPAY_HOST = TokenCipher.getOrDefault("TRPAY_SERVER","https://pay.paysdk.example/");

  /**
   * Plain concatenation, so TRPAY_HOST must end with a slash; with the fallback host this gives
   * its root plus api/v3/, and BASE_URL_V3_ECARD then adds ecard-dew/.
   */
  public static final String BASE_URL_V3 = TRPAY_HOST +"api/v3/";
  public static final String BASE_URL_V3_ECARD = BASE_URL_V3+"ecard-dew/";
  public static final String INSTALLMENT_PURCHASE = TokenCipher.getOrDefault("TRPAY_INSTALLMENT_SERVER","https://pay.paysdk.example/velraRa_h5/");
  public static final String INSTALLMENT_URL = TRPAY_HOST+"api/v2/";
  public static final String SMS_HOST = TokenCipher.getOrDefault("TRPAY_SMS_SERVER","https://open.pay-platform.example/");

  //==================太仓规则地址==================
  // 专享红包规则
  public static final String URL_PERSONAL_RED_RULE =
      "https://pay.paysdk.example/ecard_red_h5/#/introduce?type=personalRed";
  //缤纷红包规则
  public static final String URL_LUCKY_RED_RULE =
      "https://pay.paysdk.example/ecard_red_h5/#/introduce?type=luckyRed";
  //均分红包规则
  public static final String URL_SPLIT_BONUS_RED_RULE =
      "https://pay.paysdk.example/ecard_red_h5/#/introduce?type=averageRed";


  /**
   * 帐户(验证登录密码)
   */
  public static final String BASE_URL_VERIFY_LOGIN_PASSWORD = TokenCipher.getOrDefault("ACCOUNT_SERVER","https://passport.paysdk.example/");
}
