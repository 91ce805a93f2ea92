/*
 * Mirrors the weather service's JSON for Gson. A top-level status and message wrap a result that
 * holds current conditions for one city, hourly and daily forecasts, index entries and air
 * quality. Every leaf value is a String, numbers included, so callers must parse them and handle
 * missing or non-numeric text. The Java names differ from the wire keys, so @SerializedName is the
 * only link between them.
 */
package com.obveren.sports.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 天气数据
 */

public class WeatherModel {

  @SerializedName("msg")
  public String msg;
  /**
   * status is a String here, so compare it as text, not as a number.
   */
  @SerializedName("status")
  public String status;
  /**
   * The whole result object is mapped to a field named now, even though it also carries forecasts.
   * It stays null when the key is absent.
   */
  @SerializedName("result")
  public WeatherResult now;

  /**
   * Today's conditions are flat fields next to the lists. Each list is null when its key is
   * missing from the response.
   */
  public static class WeatherResult {
    //今日未来24小时数据
    @SerializedName("hourly")
    public List<HourlyForecast> hourly;
    //天气质量
    @SerializedName("aqi")
    public AirQuality air;
    //指标
    @SerializedName("index")
    public List<IndexItem> indexes;
    //每日数据
    @SerializedName("daily")
    public List<DailyForecast> daily;
    //当日天气
    @SerializedName("cityid")
    public String cityId;
    @SerializedName("citycode")
    public String cityCode;
    @SerializedName("city")
    public String city;
    @SerializedName("date")
    public String date;
    @SerializedName("week")
    public String week;
    @SerializedName("weather")
    public String weather;//晴、云
    /**
     * Temperatures arrive as text. A value such as "25" needs Integer.parseInt before any
     * comparison, and blank text would make that call throw.
     */
    @SerializedName("temp")
    public String temperature;
    @SerializedName("temphigh")
    public String tempHigh;
    @SerializedName("templow")
    public String tempLow;
    @SerializedName("img")
    public String img;
    @SerializedName("humidity")
    public String humidity;
    @SerializedName("pressure")
    public String pressure;
    @SerializedName("windspeed")
    public String windSpeed;
    @SerializedName("winddirect")
    public String windDirection;
    @SerializedName("windpower")
    public String windPower;
    /**
     * The service timestamp is kept as text; no date parsing happens here.
     */
    @SerializedName("updatetime")
    public String updateTime;

    /**
     * One index entry: its name, a short value and a longer detail text.
     */
    public static class IndexItem {
      @SerializedName("iname")
      public String name;
      @SerializedName("ivalue")
      public String value;
      @SerializedName("detail")
      public String detail;
    }

    /**
     * One entry of the hourly list: time label, condition, temperature and icon key, all as text.
     */
    public static class HourlyForecast {
      @SerializedName("time")
      public String time;
      @SerializedName("weather")
      public String weather;
      @SerializedName("temp")
      public String temp;
      @SerializedName("img")
      public String img;
    }

    /**
     * One day of the daily list, split into day and night halves, each with its own condition,
     * temperature and wind.
     */
    public static class DailyForecast {
      @SerializedName("date")
      public String date;
      @SerializedName("week")
      public String week;
      @SerializedName("sunrise")
      public String sunrise;
      @SerializedName("sunset")
      public String sunset;
      @SerializedName("night")
      public NightForecast night;
      @SerializedName("day")
      public DayForecast day;

      /**
       * The night half carries only the low temperature.
       */
      public static class NightForecast {
        @SerializedName("weather")
        public String weather;
        @SerializedName("templow")
        public String tempLow;
        @SerializedName("img")
        public String img;
        @SerializedName("winddirect")
        public String windDirection;
        @SerializedName("windpower")
        public String windPower;
      }

      /**
       * The day half carries only the high temperature.
       */
      public static class DayForecast {
        @SerializedName("weather")
        public String weather;
        @SerializedName("temphigh")
        public String tempHigh;
        @SerializedName("img")
        public String img;
        @SerializedName("winddirect")
        public String windDirection;
        @SerializedName("windpower")
        public String windPower;
      }
    }

    /**
     * Air quality readings, all stored as strings. The Java names separate the averaging window
     * that the wire key runs together: wire key so224 maps to so2_24h, and o38 maps to o3_8h.
     */
    public static class AirQuality {
      /**
       * so2 : 二氧化硫1小时
       * so224 : 二氧化硫24小时
       * no2 : 二氧化氮1小时
       * no224 : 二氧化氮24小时
       * co : 一氧化碳1小时
       * co24 : 一氧化碳24小时
       * o3 : 臭氧1小时
       * o38 : 臭氧8小时
       * o324 : 臭氧24小时
       * pm10 : PM10颗粒物1小时
       * pm1024 : PM10颗粒物24小时
       * pm2_5 : 细颗粒物2.5μm(PM2.5)1小时
       * pm2_524 : 细颗粒物2.5μm(PM2.5)24小时
       * iso2 : 二氧化硫1小时空气质量分指数
       * ino2 : 二氧化氮1小时空气质量分指数
       * ico : 一氧化碳1小时空气质量分指数
       * io3 : 臭氧1小时空气质量分指数
       * io38 : 臭氧8小时空气质量分指数
       * ipm10 : PM10颗粒物1小时空气质量分指数
       * ipm2_5 : 细颗粒物2.5μm(PM2.5)1小时空气质量分指数
       * primarypollutant : 首要污染物
       * quality : 空气质量
       * timepoint : 时间点
       */
      @SerializedName("so2")
      public String so2;
      @SerializedName("so224")
      public String so2_24h;
      @SerializedName("no2")
      public String no2;
      @SerializedName("no224")
      public String no2_24h;
      @SerializedName("co")
      public String co;
      @SerializedName("co24")
      public String co_24h;
      @SerializedName("o3")
      public String o3;
      @SerializedName("o38")
      public String o3_8h;
      @SerializedName("o324")
      public String o3_24h;
      @SerializedName("pm10")
      public String pm10;
      @SerializedName("pm1024")
      public String pm10_24h;
      @SerializedName("pm2_5")
      public String pm2_5;
      @SerializedName("pm2_524")
      public String pm2_5_24h;
      @SerializedName("iso2")
      public String iso2;
      @SerializedName("ino2")
      public String ino2;
      @SerializedName("ico")
      public String ico;
      @SerializedName("io3")
      public String io3;
      @SerializedName("io38")
      public String io3_8h;
      @SerializedName("ipm10")
      public String ipm10;
      @SerializedName("ipm2_5")
      public String ipm2_5;
      @SerializedName("aqi")
      public String aqi;
      @SerializedName("primarypollutant")
      public String primaryPollutant;
      @SerializedName("quality")
      public String quality;
      @SerializedName("timepoint")
      public String timePoint;
      @SerializedName("aqiinfo")
      public AqiInfo aqiInfo;

      /**
       * color stays the string the service sends; it is not parsed into an int here.
       */
      public static class AqiInfo {
        @SerializedName("level")
        public String level;
        @SerializedName("color")
        public String color;
        @SerializedName("affect")
        public String affect;
        @SerializedName("measure")
        public String measure;
      }
    }
  }
}
