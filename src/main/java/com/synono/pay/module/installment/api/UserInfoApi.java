/*
 * Builds the login form and posts it to the installment server through HttpHelper, returning the
 * Call and handing the response to the callback as a LoginResponseModel.
 */
package com.synono.pay.module.installment.api;

import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.module.cardbag.model.LoginResponseModel;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 获取用户信息 请求
 */

public class UserInfoApi {

    /**
     * 登陆
     *
     * @param tag         触发token获取的方式
     * @param tradeId     交易ID,可为空
     * @param callback    回调
     * @param mobilePhone 手机号
     */
    public static Call login(String mobilePhone, String tag, String tradeId, Callback<LoginResponseModel> callback) {
        FormBody formBody = null;
        FormBody.Builder formBuilder = new FormBody.Builder();


        // mobilePhone and tag are always added, and FormBody does not accept a null value, so both
        // must be non-null.
        formBuilder.add("mobilePhone", mobilePhone);
        formBuilder.add("tag", tag);

        // tradeId is optional: when it is null the field is left out entirely rather than sent
        // empty.
        if (tradeId != null) {
            formBuilder.add("tradeId", tradeId);
        }

        formBody = formBuilder.build();


        return HttpHelper.execute(
                new Request.Builder()
                        .url(TrpayServerConfig.INSTALLMENT_URL + "fundsloan/loan/login")
                        .post(formBody)
                        .build(),
                callback
        );

    }

}
