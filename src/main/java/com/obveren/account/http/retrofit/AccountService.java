/*
 * Retrofit interface describing the account module's HTTP calls. AccountApi2 builds two proxies
 * from it, one per server, and chooses which methods to call through each. Paths are relative, so
 * each resolves against the base URL of the proxy it is called on. Form-encoded methods send
 * @Field pairs, the clientInterface.do methods send a prebuilt body, and @Path values are
 * substituted into the URL.
 */
package com.obveren.account.http.retrofit;

import com.obveren.account.http.model.CaptchaModel;
import com.obveren.account.http.model.ExistenceModel;
import com.obveren.account.http.model.LoginStatusModel;
import com.obveren.account.http.model.PasswordStatusModel;
import com.obveren.account.http.model.PwValidityModel;
import com.obveren.account.http.model.ThirdPartyBindModel;
import com.obveren.account.http.model.UserBasicModel;
import com.obveren.account.http.model.UserProfileModel;
import com.obveren.account.http.model.UserSummaryModel;
import com.obveren.core.http.EmptyResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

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
    @FormUrlEncoded
    @POST("user/login")
    Observable<UserSummaryModel> reqPostLogin(@Field("phone") String phone, @Field("password") String password,
                                     @Field("rememberMe") boolean rememberMe);

    @FormUrlEncoded
    @POST("user/encrypt/login")
    Observable<UserSummaryModel> reqPostLoginWithEncrypt(@Field("phone") String phone, @Field("password") String password,
                                                @Field("rememberMe") boolean rememberMe);

    /**
     * The parameter is named attr, but it is bound to the phone segment of the path.
     */
    @GET("user/password/validity/{phone}")
    Observable<PwValidityModel> reqGetPwValidityNotice(@Path("phone") String attr);

    @GET("captcha/sms")
    Observable<CaptchaModel> reqGetCaptchaUUID();

    /**
     * Form fields carry the captcha, while the phone goes into the URL.
     */
    @FormUrlEncoded
    @POST("sms/register/{phone}")
    Observable<EmptyResponse> reqGetRegisterSmsCode(@Field("captchaId") String uuid, @Field("captcha") String code,
                                           @Path("phone") String phone);

    @POST("validate/login/{phone}")
    Observable<EmptyResponse> reqGetRegisterSmsCodeNew(@Body RequestBody params, @Path("phone") String phone);

    @GET("user/phone/exist/{phone}")
    Observable<ExistenceModel> reqCheckPhoneExist(@Path("phone") String phone);

    /**
     * The body holds phone, code, rememberMe and inviteCode, as assembled by
     * AccountApi2.fastLogin.
     */
    @POST("auth/simple")
    Observable<LoginStatusModel> reqPostFastLoginOrRegistInfo(@Body RequestBody info);

    /**
     * invitePlatform and userSource are separate fields, even though AccountApi2 fills both with
     * the same value.
     */
    @FormUrlEncoded
    @POST("user/register")
    Observable<EmptyResponse> reqPostRegistInfo(@Field("phone") String phone, @Field("password") String password,
                                       @Field("smsCode") String smsCode, @Field("inviteCode") String inviteCode,
                                       @Field("invitePlatform") String invitePlatform, @Field("userSource") String
                                               userSource);

    @FormUrlEncoded
    @POST("user/encrypt/register")
    Observable<EmptyResponse> reqPostRegistInfoWithEncrypt(@Field("phone") String phone, @Field("password") String password,
                                                  @Field("smsCode") String smsCode,
                                                  @Field("inviteCode") String inviteCode,
                                                  @Field("invitePlatform") String invitePlatform,
                                                  @Field("userSource") String userSource);

    @GET("user/profile")
    Observable<UserProfileModel> reqGetUserProfile();


    /**
     * All five methods below share this path and differ only in the method value inside the body,
     * so the server tells them apart by body content alone.
     */
    @POST("clientInterface.do")
    Observable<String> reqFindPayPwByMsg(@Body RequestBody params);

    @POST("clientInterface.do")
    Observable<String> reqSetPayPwByMsg(@Body RequestBody params);

    @POST("clientInterface.do")
    Observable<String> reqModifyPayPw(@Body RequestBody params);

    @POST("clientInterface.do")
    Observable<String> reqGetSmsForFindPayPw(@Body RequestBody params);

    @POST("clientInterface.do")
    Observable<String> reqverifySmsCode(@Body RequestBody params);

    @GET("user/password/status/{phone}")
    Observable<PasswordStatusModel> reqHasSettingPwd(@Path("phone") String phone);

    /**
     * A PUT with form fields: password is the current one and newPassword its replacement.
     */
    @FormUrlEncoded
    @PUT("user/password/login_password")
    Observable<EmptyResponse> reqModifyLoginPw(@Field("password") String password, @Field("newPassword") String newPassword);

    @FormUrlEncoded
    @PUT("user/encrypt/password")
    Observable<EmptyResponse> reqModifyLoginPwWithEncrypt(@Field("password") String password,
                                                 @Field("newPassword") String newPassword);


    /**
     * type carries the SMS template chosen in AccountApi2.resetLoginPw.
     */
    @FormUrlEncoded
    @PUT("user/reset/password/login_password")
    Observable<EmptyResponse> reqResetLoginPw(@Field("phone") String phone, @Field("newPassword") String newPassword,
                                     @Field("smsCode") String smsCode, @Field("type") String type);

    @FormUrlEncoded
    @PUT("user/encrypt/reset/password/login_password")
    Observable<EmptyResponse> reqResetLoginPwWithEncrypt(@Field("phone") String phone,
                                                @Field("newPassword") String newPassword,
                                                @Field("smsCode") String smsCode,
                                                @Field("type") String type);

    @FormUrlEncoded
    @POST("sms/resetPassword/{phone}")
    Observable<EmptyResponse> reqGettResetPwdSmsCode(@Field("captchaId") String uuid, @Field("captcha") String code,
                                            @Path("phone") String phone);


    /**
     * The same path serves POST here to complete a binding and GET below to list bindings.
     */
    @FormUrlEncoded
    @POST("user/oauth")
    Observable<EmptyResponse> reqPostBindFinalStep(@Field("_tx_third") String payload);

    @GET("user/oauth")
    Observable<ThirdPartyBindModel> reqGetThirdPfList();

    @GET("user/oauth/third/profile")
    Observable<UserBasicModel> reqGetThirdProfileInfo(@Query("_tx_third") String payload);

    @GET("user/oauth/weixin_app")
    Observable<Map> reqGetloginWithWeChatStatus(@Query("code") String code, @Query("state") String state);

    /**
     * The Java names code and state are sent as access_token and expires_in; the annotation names
     * are what appear in the URL.
     */
    @GET("user/oauth/qq_app")
    Observable<Map> reqGetloginWithQQStatus(@Query("access_token") String code, @Query("expires_in") String state);

    @GET("user/oauth/bind/weixin_app")
    Observable<Map> reqGetBindWeChatStatus(@Query("code") String code, @Query("state") String state);

    @GET("user/oauth/bind/qq_app")
    Observable<Map> reqGetBindQQStatus(@Query("access_token") String code, @Query("expires_in") String state);

    /**
     * The platform name is placed in the path, so this one DELETE handles any platform.
     */
    @DELETE("user/oauth/bind/{oauth_platform}")
    Observable<EmptyResponse> reqDelThirdPfAccount(@Path("oauth_platform") String openType);
}
