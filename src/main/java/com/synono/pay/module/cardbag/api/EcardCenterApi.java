/*
 * Builds requests for e-cards and returns the Call from HttpHelper.execute for each. These cover
 * listing cards and their trades, binding a card, listing frozen cards, paying by e-card, looking
 * up a card, fetching trade filters, checking a phone number, and reading two feature switches.
 * Most paths sit under BASE_URL_V3_ECARD; the frozen list and the payment use BASE_URL_V3, and the
 * phone check uses BASE_URL_VERIFY_LOGIN_PASSWORD. Nothing is stored between calls; only
 * requestEcardPay reads shared state, the static PayInfo.payId.
 */
package com.synono.pay.module.cardbag.api;

import android.text.TextUtils;

import com.synono.pay.common.PayInfo;
import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.module.cardbag.model.EcardPayResultModel;
import com.synono.pay.module.cardbag.model.ecardcenter.CheckPhoneNumberModel;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardDetailsModel;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardListModel;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardMessageModel;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardScreeningConditionModel;
import com.synono.pay.module.cardbag.model.ecardcenter.FreezeEcardListModel;
import com.synono.pay.module.redpackets.ui.model.AuctionEcardModel;
import com.synono.pay.module.redpackets.ui.model.EcardPayModle;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

public class EcardCenterApi {

  /**
   * 获取e卡列表
   */
  public static Call requestEcardList(Callback<EcardListModel> callback) {
    Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3_ECARD + "card/account/info")
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 获取e卡的交易明细
   */
  public static Call requestEcardDetails(String tradeType, String ecardType,int page, int pageSize, Callback<EcardDetailsModel> callback) {
    // TextUtils.isEmpty is true for both null and "", and in either case the tradeType parameter
    // is left out of the URL. For example, tradeType "" with ecardType "1", page 1 and pageSize 10
    // gives "card/trade/list?ecardType=1&pageIndex=1&pageSize=10".
    if (TextUtils.isEmpty(tradeType)) {
      Request request = new Request.Builder()
          .url(TrpayServerConfig.BASE_URL_V3_ECARD + "card/trade/list?ecardType=" + ecardType + "&pageIndex=" + page + "&pageSize=" + pageSize)
          .build();
      return HttpHelper.execute(request, callback);
    } else {
      // When a trade type is given it is placed first, and the other query values follow in the
      // same order; none of the values are encoded.
      Request request = new Request.Builder()
          .url(TrpayServerConfig.BASE_URL_V3_ECARD + "card/trade/list?tradeType=" + tradeType + "&ecardType=" + ecardType + "&pageIndex=" + page + "&pageSize=" + pageSize)
          .build();
      return HttpHelper.execute(request, callback);
    }
  }

  /**
   *
   *绑定e卡
   * @param ecardKey e卡唯一编号
   * @param callback 回调
   */
  public static Call requestBindEcard(String ecardKey, Callback<String> callback) {
    FormBody formBody = new FormBody.Builder()
        .add("ecardKey", ecardKey)
        .build();
    // Calling post before url is fine, because OkHttp only checks the builder when build() runs.
    Request request = new Request.Builder()
        .post(formBody)
        .url(TrpayServerConfig.BASE_URL_V3_ECARD + "card/bind")
        .build();
    return HttpHelper.execute(request,callback);

  }

  /**
   * 请求新接口的冻结e卡
   */
  public static Call requestNewFreezeEcardList(Callback<FreezeEcardListModel> callback) {
    // This list comes from BASE_URL_V3, not the e-card base URL used by the other card queries.
    Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/bill/freeze/ecard/list")
        .build();
    return HttpHelper.execute(request, callback);
  }


  /**
   * 根据支付id用e卡进行支付
   */
  public static Call requestEcardPay(String amount,String payPassword,String cardList, Callback<EcardPayResultModel> callback) {
    // payId is read from PayInfo when the body is built, so it must already hold the order being
    // paid. amount and cardList are passed through as the caller formatted them.
    FormBody formBody = new FormBody.Builder()
        .add("payId", PayInfo.payId)
        .add("amount", amount)
        .add("payPassword", payPassword)
        .add("cardList", cardList)
        .build();
    Request request = new Request.Builder()
        .post(formBody)
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/pay/ecard")
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 根据e卡卡号查询e卡状态余额等信息
   */
  public static Call queryEcardMessage(String ecardKey, Callback<EcardMessageModel>  callback) {
    // ecardKey goes into the query string as given, with no encoding.
    Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3_ECARD + "card/info?ecardKey="+ ecardKey)
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 获取e卡交易筛选条件
   */
  public static Call screenEcard(Callback<EcardScreeningConditionModel> callback) {
    Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3_ECARD + "card/trade/condition")
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 判断手机号是否已注册
   */
  public static Call checkPhoneNumber(String phone, Callback<CheckPhoneNumberModel> callback) {
    // The phone number becomes the last path segment, unencoded.
    Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_VERIFY_LOGIN_PASSWORD+"account/user/phone/exist/"+phone)
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 请求是否打开红包开关
   */
  public static Call askingRedEnvelopes(final Callback<EcardPayModle> callback) {
    // A GET whose reply is typed as EcardPayModle.
    Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3_ECARD + "card/redpacket/switch")
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 请求是否打开集竞拍开关
   */
  public static Call auctionEcard(final Callback<AuctionEcardModel> callback) {
    // A GET whose reply is typed as AuctionEcardModel.
    Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3_ECARD + "card/pm/switchNew")
        .build();
    return HttpHelper.execute(request, callback);
  }
}
