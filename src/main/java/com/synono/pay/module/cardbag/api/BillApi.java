/*
 * Builds GET requests under BASE_URL_V3 for a user's bill list and for one bill's detail, and
 * returns the Call from HttpHelper.execute. No state is kept between calls.
 */
package com.synono.pay.module.cardbag.api;

import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.module.cardbag.model.BillDetailsModel;
import com.synono.pay.module.cardbag.model.BillModel;
import com.synono.pay.module.cardbag.model.RefundModel;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;

import okhttp3.Call;
import okhttp3.Request;

public class BillApi {

  /**
   * 获取用户账单
   */
  public static Call getBill(int payTool, int pageSize, String startDate, String endDate, final Callback<BillModel> callback) {

    // payTool goes into the path and the rest go into the query string, with no encoding. For
    // example, payTool 2 and pageSize 20 give
    // ".../bill/all/2?pageSize=20&startDate=...&endDate=...". A null date string becomes the
    // literal text "null".
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/app/bill/all/" + payTool + "?pageSize=" + pageSize + "&startDate=" + startDate + "&endDate=" + endDate)
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 获取账单详情
   */
  public static Call getBillDetail(String tradeType, String billId, final Callback<BillDetailsModel> callback) {
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/app/bill/detail/" + billId + "?tradeType=" + tradeType)
        .build();
    return HttpHelper.execute(request, callback);
  }

  /**
   * 获取账单详情退款流程
   */
  public static Call getBillRefund(String tradeType, String billId, final Callback<RefundModel> callback) {
    // Uses the same path and query as getBillDetail; only the model type the callback expects
    // differs.
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/app/bill/detail/" + billId + "?tradeType=" + tradeType)
        .build();
    return HttpHelper.execute(request, callback);
  }
}
