/*
 * Configures shared HTTP state: the account server as API host, the factory client for
 * OkHttpProvider, and an ErrorConvertor interceptor.
 */
package com.obveren.taiheapp.utils.http;

import com.obveren.account.config.ServerUrls;
import com.obveren.base.session.LoginState;
import com.obveren.base.utils.http.ApiHosts;
import com.obveren.base.utils.http.HttpClientFactory;
import com.obveren.core.http.ErrorHandler;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.OkHttpProvider;

import retrofit2.HttpException;

public class HttpSetup {

    public static void setup() {
        // setup http host and token expire handle
        ApiHosts.setHost(ServerUrls.ACCOUNT_SERVER);
        OkHttpProvider.setClient(HttpClientFactory.getClient());
        ErrorConvertor.addInterceptor(new ErrorHandler() {
            @Override
            public ErrorConvertor.ErrorResult handle(Throwable throwable) {
                // Only a retrofit2 HttpException with status 401 has an effect, marking the
                // session logged out; the handler returns null for every input.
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
