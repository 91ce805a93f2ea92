/*
 * Exposes a single weather lookup as an RxJava 2 Observable. It goes through a Retrofit service
 * that is created when the class loads and uses the shared HTTP client and Gson.
 */
package com.obveren.sports.api;

import com.obveren.base.utils.http.HttpClientFactory;
import com.obveren.base.utils.settings.TokenCipher;
import com.obveren.sports.model.WeatherModel;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 天气接口：按位置查当前天气
 */
public class WeatherApi {

  /**
   * The base URL is looked up through TokenCipher under WEATHER_SERVER, with a fixed fallback. As
   * with any Retrofit base URL, it must end in a slash.
   */
  private static final WeatherService service = new Retrofit.Builder()
      .client(HttpClientFactory.getClient())
      .baseUrl(TokenCipher.getOrDefault("WEATHER_SERVER", "https://weather.example/"))
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .addConverterFactory(GsonConverterFactory.create())
      .build().create(WeatherService.class);

  interface WeatherService {
    /**
     * The location string is sent as the location query parameter. Retrofit leaves the parameter
     * out when the value is null.
     */
    @GET("weather/query")
    Observable<WeatherModel> getWeather(@Query("location") String location);
  }

  /**
   * @param location "纬度,经度"
   */
  public static Observable<WeatherModel> getWeather(String location) {
    return service.getWeather(location);
  }
}
