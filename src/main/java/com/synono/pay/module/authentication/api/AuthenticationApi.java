/*
 * Wraps three bank-authentication endpoints under BASE_URL_V3. Each method builds an OkHttp
 * Request, passes it with the typed Callback to HttpHelper.execute and returns that Call, which
 * the caller can use to cancel. Every request carries PayInfo.from, as a query parameter on the
 * two GETs or as a form field on the POST.
 */
package com.synono.pay.module.authentication.api;

import com.synono.pay.common.PayInfo;
import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.module.authentication.model.BankCodeModel;
import com.synono.pay.module.authentication.model.SupportedBankModel;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;

public class AuthenticationApi {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    /**
     * No method is set, so OkHttp sends a GET; bankcardNo is concatenated into the query without
     * URL encoding.
     */
    public static Call reqBankCode(String bankcardNo, Callback<BankCodeModel> callback) {
        Request request = new Request.Builder()
                .url(TrpayServerConfig.BASE_URL_V3 + "funds/bank/bin?bankcardNo=" + bankcardNo + "&from=" + PayInfo.from)
                .build();

        return HttpHelper.execute(request, callback);
    }
    public static Call reqAuthentication(String realName, String idCardNo, String bankcardNo,
                                      String bankCode, String bankCardType,Callback<String> callback) {

        // Sent as a form-encoded POST body with the five identity and card fields plus from.
        FormBody body = new FormBody.Builder()
                .add("realName", realName)
                .add("idCardNo", idCardNo)
                .add("bankcardNo", bankcardNo)
                .add("bankCode", bankCode)
                .add("bankCardType", bankCardType)
                .add("from", PayInfo.from)
                .build();

        Request request = new Request.Builder()
                .url(TrpayServerConfig.BASE_URL_V3 + "funds/authentication")
                .post(body)
                .build();

        return HttpHelper.execute(request, callback);
    }

    /**
     * GET that lists supported banks; the result arrives through callback as a SupportedBankModel.
     */
    public static Call reqSupportedBank(Callback<SupportedBankModel> callback) {
        Request request = new Request.Builder()
                .url(TrpayServerConfig.BASE_URL_V3 + "funds/bank/support?from=" + PayInfo.from)
                .build();

        return HttpHelper.execute(request, callback);
    }

}
