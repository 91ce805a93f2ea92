/*
 * Sends an authorization request through an OpenIdCodeApi service built once at class load against
 * the account base URL; the returned code model goes to the callback.
 */
package com.obveren.taiheapp.module.account.api;

import com.obveren.account.config.ServerUrls;
import com.obveren.taiheapp.model.CodeModel;
import com.obveren.taiheapp.module.account.api2.OpenIdCodeApi;
import com.obveren.taiheapp.utils.http.HttpClient;
import com.obveren.taiheapp.utils.http.HttpResultCallback;

public class OauthApi {

    public static OpenIdCodeApi api;


    static {
      api= HttpClient.createService(ServerUrls.ACCOUNT_BASE_URL,OpenIdCodeApi.class);
    }

    public static void authorize(String clientId,String redirectUri,String packege, String scope, String responseType,HttpResultCallback<CodeModel> callback){
        api.aouth(clientId,redirectUri,packege,scope,responseType).enqueue(callback);
    }


}
