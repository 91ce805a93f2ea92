package com.obveren.taiheapp.utils.http;

import com.obveren.account.config.ServerUrls;
import com.obveren.base.session.LoginState;
import com.obveren.base.utils.http.ApiHosts;
import com.obveren.base.utils.http.OkHttpProvider;
import com.obveren.core.http.CustomErrorConvertor;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.HttpConfig;

import retrofit2.HttpException;

public class HttpSetup {

    public static void setup() {
        // setup http host and token expire handle
        ApiHosts.setHost(ServerUrls.ACCOUNT_SERVER);
        HttpConfig.setClient(OkHttpProvider.getDefaultClient());
        ErrorConvertor.setCustomConvertor(new CustomErrorConvertor() {
            @Override
            public ErrorConvertor.ErrorResult convert(Throwable throwable) {
                if (throwable instanceof HttpException) {
                    int code = ((HttpException) throwable).code();
                    // need login
                    if (code == 401) {
                        LoginState.setLoggedIn(false);
                    }
                }
                return null;
            }
        });


    }


}
