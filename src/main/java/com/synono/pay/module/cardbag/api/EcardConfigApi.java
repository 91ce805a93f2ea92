/*
 * Fetches the e-card switch settings with one GET under BASE_URL_V3.
 */
package com.synono.pay.module.cardbag.api;

import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.module.cardbag.model.EcardConfigModel;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;

import okhttp3.Call;
import okhttp3.Request;

public class EcardConfigApi {

  /**
   * 获取E卡开关信息
   */
  public static Call getEcardConfig(final Callback<EcardConfigModel> callback) {
    // Takes no parameters and reads no PayInfo state.
    final Request request = new Request.Builder()
        .url(TrpayServerConfig.BASE_URL_V3 + "funds/appr/switch")
        .build();
    return HttpHelper.execute(request, callback);
  }
}
