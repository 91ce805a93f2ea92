/*
 * Reads and updates the user's gesture password on the account server through a Retrofit
 * interface. Each call builds the service with HttpClient.createRxService and returns an
 * Observable whose request runs when it is subscribed.
 */
package com.obveren.taiheapp.api;

import com.obveren.account.config.ServerUrls;
import com.obveren.core.http.EmptyResponse;
import com.obveren.taiheapp.model.GesturePwdModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;

/**
 * 服务器保存的手势密码
 */
public class GestureRepository {

    /**
     * The GET returns the stored pattern; the PUT sends the new one as the form field "pwd".
     */
    interface GestureService {
        @GET("user/gesture")
        Observable<GesturePwdModel> getGesturePwd();

        @FormUrlEncoded
        @PUT("user/gesture")
        Observable<EmptyResponse> modifyGesturePwd(@Field("pwd") String pwd);
    }

    private static GestureService service() {
        // The service is not cached here, so a new Retrofit proxy is created on every call.
        return HttpClient.createRxService(ServerUrls.ACCOUNT_BASE_URL, GestureService.class);
    }

    public static Observable<GesturePwdModel> fetchGesturePwd() {
        return service().getGesturePwd();
    }

    /**
     * @param pwd LockPatternCodec编码的手势，空串为关闭手势密码
     */
    public static Observable<EmptyResponse> modifyGesturePwd(String pwd) {
        // An empty string is sent as-is in the pwd field.
        return service().modifyGesturePwd(pwd);
    }
}
