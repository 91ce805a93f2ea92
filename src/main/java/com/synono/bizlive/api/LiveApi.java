/*
 * Wraps the live-room HTTP endpoints as RxJava observables. Each public method builds the
 * LiveService through create, which resolves the base URL on every call and rebuilds the shared
 * Retrofit only when that URL changes. Responses arrive as a Result envelope; unwrap turns a
 * non-200 code or missing data into a ServerApiException error, and unwrapText, used for calls
 * whose payload is only a status, yields data, else message, else an empty string.
 */
package com.synono.bizlive.api;

import com.cactus.ctbaselibrary.CtBaselib;
import com.cactus.ctbaselibrary.http.exception.ServerApiException;
import com.obveren.base.utils.settings.TokenCipher;
import com.synono.bizlive.model.CurrentUserInfoModel;
import com.synono.bizlive.model.FinishLiveInfoModel;
import com.synono.bizlive.model.RoomInfo;
import com.synono.bizlive.model.RoomInfoModel;
import com.synono.bizlive.model.RoomStatus;
import com.synono.bizlive.model.ShopCartGoodsInfoModel;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 直播服务接口。服务地址取自配置 LIVE_SERVER，未配置时用 AppSession 初始化时给出的地址。
 * 返回格式：{"code":200,"message":"...","data":...}，code 非 200 时以 ServerApiException 结束。
 */
public class LiveApi {

    /**
     * Key under which TokenCipher is asked for a configured live server address before the default
     * is used.
     */
    public static final String LIVE_SERVER_KEY = "LIVE_SERVER";
    private static final String DEFAULT_URL = "https://api.example/";
    /**
     * The only envelope code that both unwrap and unwrapText treat as success.
     */
    private static final int SUCCESS = 200;

    /**
     * Shared across calls and guarded by the synchronized create; replaced whenever the resolved
     * base URL differs from the one it was built with.
     */
    private static Retrofit retrofit;

    /**
     * Gson fills these public fields from the JSON body; when a key is absent, code stays 0 and
     * the others stay null.
     */
    public static class Result<T> {
        public int code;
        public String message;
        public T data;
    }

    /**
     * Paths here are relative, so they resolve against the base URL chosen in create.
     */
    interface LiveService {

        @GET("live/room/info")
        Observable<Result<RoomInfoModel>> getRoomInfo(@Query("roomInfoId") String roomInfoId);

        @FormUrlEncoded
        @POST("live/room/verifyPwd")
        Observable<Result<String>> verifyLivePwd(@Field("roomInfoId") String roomInfoId, @Field("pwd") String pwd);

        @GET("live/user/current")
        Observable<Result<CurrentUserInfoModel>> getCurrentUserInfo();

        @FormUrlEncoded
        @POST("live/user/updateField")
        Observable<Result<String>> updateUserField(@Field("type") int type, @Field("value") String value);

        @FormUrlEncoded
        @POST("live/user/update")
        Observable<Result<String>> updateUserInfo(@Field("nickName") String nickName, @Field("birthday") String birthday,
                                                  @Field("sex") int sex, @Field("signature") String signature,
                                                  @Field("avatar") String avatar);

        @GET("live/room/livingStatus")
        Observable<Result<RoomStatus>> getLivingStatus(@Query("roomId") String roomId);

        @GET("live/room/onlineUsers")
        Observable<Result<List<RoomInfo>>> getUserList(@Query("roomId") String roomId);

        @GET("live/room/finishInfo")
        Observable<Result<FinishLiveInfoModel>> endRoom(@Query("roomId") String roomId);

        @FormUrlEncoded
        @POST("live/room/praise")
        Observable<Result<String>> savePraise(@Field("roomId") String roomId);

        @GET("live/room/prods")
        Observable<Result<ShopCartGoodsInfoModel>> getRoomProds(@Query("roomId") String roomId, @Query("pageIndex") int pageIndex);

        @GET("live/room/explainProd")
        Observable<Result<ShopCartGoodsInfoModel.ContentBean>> getExplainProd(@Query("roomId") String roomId);
    }

    public static synchronized <S> S create(Class<S> serviceClass) {
        // The base library URL wins over the built-in default, and a configured LIVE_SERVER value
        // wins over both.
        String defaultUrl = CtBaselib.getHttpBaseUrl() == null ? DEFAULT_URL : CtBaselib.getHttpBaseUrl();
        String baseUrl = TokenCipher.getOrDefault(LIVE_SERVER_KEY, defaultUrl);
        // Retrofit rejects a base URL that does not end with a slash, so a configured value
        // without one gets it appended here.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // Comparing the built instance's URL string with the resolved one makes a changed
        // LIVE_SERVER setting take effect on the next call without a restart.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(CtBaselib.getHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // A new service proxy is returned each time; only the Retrofit instance is cached.
        return retrofit.create(serviceClass);
    }

    /**
     * 取出 data；code 非 200 或没有 data 时报错
     */
    public static <T> Observable<T> unwrap(Observable<Result<T>> call) {
        // An exception thrown inside map ends the stream with onError, so subscribers receive a
        // ServerApiException instead of a value.
        return call.map(new Function<Result<T>, T>() {
            @Override
            public T apply(Result<T> result) throws Exception {
                if (result.code != SUCCESS) {
                    throw new ServerApiException(result.code, result.message);
                }
                // A code of 200 with no data still fails; the exception keeps code 200 and carries
                // a fixed refresh message.
                if (result.data == null) {
                    throw new ServerApiException(result.code, "信息有误，请刷新");
                }
                return result.data;
            }
        });
    }

    /**
     * 只关心成功与否的接口：没有 data 时给出 message
     */
    private static Observable<String> unwrapText(Observable<Result<String>> call) {
        return call.map(new Function<Result<String>, String>() {
            @Override
            public String apply(Result<String> result) throws Exception {
                if (result.code != SUCCESS) {
                    throw new ServerApiException(result.code, result.message);
                }
                // Example: {code:200, message:"ok"} with no data emits "ok"; with neither data nor
                // message it emits an empty string, never null.
                return result.data != null ? result.data : result.message != null ? result.message : "";
            }
        });
    }

    /**
     * Goes through create on every call, so each request method picks up the base URL that is
     * current when it is invoked, not when it is subscribed.
     */
    private static LiveService service() {
        return create(LiveService.class);
    }

    /**
     * Every wrapper builds the request when called, and Retrofit's RxJava adapter sends it only on
     * subscription.
     */
    public static Observable<RoomInfoModel> getRoomInfo2(String roomInfoId) {
        return unwrap(service().getRoomInfo(roomInfoId));
    }

    public static Observable<String> verifyLivePwd2(String roomInfoId, String pwd) {
        return unwrapText(service().verifyLivePwd(roomInfoId, pwd));
    }

    public static Observable<CurrentUserInfoModel> getCurrentUserInfo2() {
        return unwrap(service().getCurrentUserInfo());
    }

    /**
     * @param type 1：昵称 2：性别  3：生日  4：介绍   其他：头像
     */
    public static Observable<String> updateUserField(int type, String value) {
        return unwrapText(service().updateUserField(type, value));
    }

    public static Observable<String> updateUserInfo(String nickName, String birthday, int sex, String signature, String avatar) {
        return unwrapText(service().updateUserInfo(nickName, birthday, sex, signature, avatar));
    }

    public static Observable<RoomStatus> getLivingStatus(String roomId) {
        return unwrap(service().getLivingStatus(roomId));
    }

    public static Observable<List<RoomInfo>> getUserList2(String roomId) {
        return unwrap(service().getUserList(roomId));
    }

    public static Observable<FinishLiveInfoModel> endRoom(String roomId) {
        return unwrap(service().endRoom(roomId));
    }

    public static Observable<String> savePraise2(String roomId) {
        return unwrapText(service().savePraise(roomId));
    }

    public static Observable<ShopCartGoodsInfoModel> getRoomProds2(String roomId, int pageIndex) {
        return unwrap(service().getRoomProds(roomId, pageIndex));
    }

    public static Observable<ShopCartGoodsInfoModel.ContentBean> getExplainProd2(String roomId) {
        return unwrap(service().getExplainProd(roomId));
    }
}
