package com.obveren.crm.api;

import com.obveren.core.http.HttpClientFactory;

import io.reactivex.w;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserInfoApi {

    public static w<UserInfo> fetchUserInfo() {
        UserInfoService service = new Retrofit.Builder ()
                .client ( HttpClientFactory.createClient () )
                .baseUrl ( "https://passport.crm.example/api/crm-cs/" )
                .addCallAdapterFactory ( RxJava2CallAdapterFactory.create () )
                .addConverterFactory ( GsonConverterFactory.create () )
                .build ().create ( UserInfoService.class );

        return service.getUserInfo ();
    }
}
