/*
 * Queries the current order, identified by the static PayInfo.payId, for its details and for the
 * amount actually deducted. Both methods wrap the caller's callback. getOrderDetail also copies
 * the order title and phone number into PayInfo, which is where the AccountApi requests read
 * PayInfo.phoneNo from.
 */
package com.synono.pay.module.cardbag.api;

import com.synono.pay.common.PayInfo;
import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.module.cardbag.model.ActualAmountModel;
import com.synono.pay.module.cardbag.model.OrderPayModel;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;

import okhttp3.Call;
import okhttp3.Request;

public class OrderApi {

  /**
   * 获取订单详情,并把标题和手机号写入PayInfo
   */
  public static Call getOrderDetail(final Callback<OrderPayModel> callback) {
    // payId is read when the request is built, so it must be set before this call.
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/bill/transfer/consume/detail/" + PayInfo.payId)
        .build();
    return HttpHelper.execute(request, new Callback<OrderPayModel>() {
      @Override
      public void onSuccess(OrderPayModel model) {
        // PayInfo is updated before the caller's callback runs, so that callback already sees the
        // new title and phone number.
        PayInfo.title = model.desc.desc;
        PayInfo.phoneNo = model.phone;
        callback.onSuccess(model);
      }

      @Override
      public void onFail(int errCode, String message) {
        callback.onFail(errCode, message);
      }
    });
  }

  /**
   * 获取实扣金额
   */
  public static Call getOrderActualAmount(final Callback<ActualAmountModel> callback) {
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/bill/mix/rest/amount/" + PayInfo.payId)
        .build();
    // This wrapper forwards both success and failure unchanged and writes nothing to PayInfo.
    return HttpHelper.execute(request, new Callback<ActualAmountModel>() {
      @Override
      public void onSuccess(ActualAmountModel model) {
        callback.onSuccess(model);
      }

      @Override
      public void onFail(int errCode, String message) {
        callback.onFail(errCode, message);
      }
    });
  }

}
