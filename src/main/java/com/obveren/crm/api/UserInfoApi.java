/*
 * Builds a new Retrofit client on every call and returns the Observable for the single user-info
 * request. Nothing is sent until that Observable is subscribed.
 */
package com.obveren.crm.api;

import com.obveren.base.utils.http.HttpClientFactory;
import com.obveren.base.utils.settings.TokenCipher;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserInfoApi {

    public static Observable<UserInfo> fetchUserInfo() {
        UserInfoService service = new Retrofit.Builder ()
                .client ( HttpClientFactory.getClient () )
                .baseUrl ( TokenCipher.getOrDefault ( "CRM_SERVER", "https://passport.crm.example/" ) + "api/crm-cs/" )
                .addCallAdapterFactory ( RxJava2CallAdapterFactory.create () )
                .addConverterFactory ( GsonConverterFactory.create () )
                .build ().create ( UserInfoService.class );

        return service.getUserInfo ();
    }
}
