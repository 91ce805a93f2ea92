/*
 * Wraps the pedometer backend in static methods that return RxJava 2 Observables. One Retrofit
 * service is built when the class loads, using the HTTP client from HttpClientFactory, Gson for
 * JSON bodies and an RxJava 2 call adapter. Each public method forwards straight to that service.
 * No request is sent until a caller subscribes to the returned Observable.
 */
package com.obveren.sports.api;

import com.obveren.base.utils.http.HttpClientFactory;
import com.obveren.base.utils.settings.TokenCipher;
import com.obveren.sports.model.ReceiveResultModel;
import com.obveren.sports.model.RulesModel;
import com.obveren.sports.model.SportsCourseModel;
import com.obveren.sports.model.SportsHealthyBeansCourseModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 计步接口：上传今日步数并取本周记录、领取健康豆、历史记录、活动规则
 */
public class SportsApi {

  /**
   * Public so that share links can be built on the same host. The value comes from
   * TokenCipher.getOrDefault under SPORTS_SERVER, with a fixed fallback. Retrofit rejects a base
   * URL whose path does not end in a slash, and the relative paths below resolve against it.
   */
  public static final String BASE_URL = TokenCipher.getOrDefault("SPORTS_SERVER", "https://sports.example/");

  private static final SportsService service = new Retrofit.Builder()
      .client(HttpClientFactory.getClient())
      .baseUrl(BASE_URL)
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .addConverterFactory(GsonConverterFactory.create())
      .build().create(SportsService.class);

  interface SportsService {
    /**
     * Form-encoded POST, so steps is sent as a form field in the body, not in the query string.
     */
    @FormUrlEncoded
    @POST("pedometer/course")
    Observable<SportsCourseModel> getCourse(@Field("steps") int steps);

    @FormUrlEncoded
    @POST("pedometer/receive")
    Observable<ReceiveResultModel> receiveBeans(@Field("steps") int steps, @Field("sign") String sign);

    /**
     * Gson fills the nested generic type as given. The inner type is ArrayList, which is what
     * SevenDayRecordFragment.newInstance accepts.
     */
    @GET("pedometer/history")
    Observable<List<ArrayList<SportsHealthyBeansCourseModel>>> getHistoryRecords();

    @GET("pedometer/rules")
    Observable<RulesModel> getRules();
  }

  /**
   * 上传今日步数，返回本周每天的步数与健康豆、目标步数及领取状态
   */
  public static Observable<SportsCourseModel> getCourse(int steps) {
    return service.getCourse(steps);
  }

  /**
   * 领取今日健康豆，sign = md5(用户id + 步数 + 日期yyyyMMdd)
   */
  public static Observable<ReceiveResultModel> receiveBeans(int steps, String sign) {
    return service.receiveBeans(steps, sign);
  }

  /**
   * 历史记录：每周一组，每组七天
   */
  public static Observable<List<ArrayList<SportsHealthyBeansCourseModel>>> getHistoryRecords() {
    return service.getHistoryRecords();
  }

  public static Observable<RulesModel> getRules() {
    return service.getRules();
  }
}
