/*
 * Retrofit interface for the account endpoints: profile read and update, password login, logout,
 * invite code lookup, QR login steps, and third-party binding. Each method returns a Call that has
 * not run yet, so the caller chooses sync or async and can cancel. The paths are relative to the
 * base URL of the Retrofit instance that builds this interface.
 */
package com.obveren.taiheapp.module.account.api.service;

import com.obveren.shopping.model.bean.LoginResult;
import com.obveren.shopping.model.bean.UserInfo2;
import com.obveren.taiheapp.model.AccountBindPlatformListModel;
import com.obveren.taiheapp.model.InviteCodeModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AccountService {

    @GET("user/profile")
    Call<UserInfo2>  getUserProfile();


    /**
     * The raw Map body is written by whichever converter that Retrofit instance has.
     */
    @PUT("user/profile")
    Call<Void> updateUserProfile(@Body Map model);


    @FormUrlEncoded
    @POST("user/password/try_login_password")
    Call<LoginResult> tryLogin(@Field("password") String add, @Field("rememberMe") boolean remember);


    @FormUrlEncoded
    @POST("user/logout")
    Call<Void> logout(@Field("lgout") String transNo);

    @GET("proxy/operation/map/code/{inviteCodeMap}")
    Call<InviteCodeModel> getInviteCode(@Path("inviteCodeMap") String inviteCodeMap);

    /**
     * The three QR login calls take the same lgToken query parameter and differ only in the path:
     * bind, commit or cancel.
     */
    @GET("user/qr_code_login/method_bind")
    Call<Map> checkScanCodeInfo(@Query("lgToken") String lgToken);

    @GET("user/qr_code_login/method_commit")
    Call<Map> submitScanCodeInfo(@Query("lgToken") String lgToken);

    @GET("user/qr_code_login/method_cancel")
    Call<Map> cancelScanCodeInfo(@Query("lgToken") String lgToken);

    @GET("user/oauth")
    Call<AccountBindPlatformListModel> getThirdPlatformList();

    /**
     * 绑定WeChat
     */
    @GET("user/oauth/bind/weixin_app")
    Call<Map> bindWeChat(@Query("code") String code, @Query("state") String openId);

    /**
     * The access token and expiry go as query strings on a GET.
     */
    @GET("user/oauth/bind/qq_app")
    Call<Map> bindQQ(@Query("access_token") String access_token, @Query("expires_in") String expires_in);

    /**
     * The argument fills one path segment, and Retrofit URL-encodes it.
     */
    @DELETE("user/oauth/bind/{oauth_platform}")
    Call<Void> unBindThirdPlatform (@Path("oauth_platform") String  oauth_platform);
}
