/*
 * Sends one POST to funds/bill/close carrying the given pay ids and returns the resulting Call.
 */
package com.synono.pay.module.cardbag.api;

import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

public class EcardApi {
  /**
   * 冻结/解冻 E卡支付
   *
   * @param payIds 需要解冻的payIds的集合。
   */
  public static Call thawEcard(String payIds, final Callback<String> callbcak) {
    // payIds travels as one form field, so the caller joins any several ids into this single
    // string.
    FormBody formBody = new FormBody.Builder()
        .add("payIds", payIds)
        .build();
    Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/bill/close")
        .post(formBody)
        .build();
    return HttpHelper.execute(request, callbcak);
  }
}
