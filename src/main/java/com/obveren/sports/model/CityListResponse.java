/*
 * Gson model for a city list reply: a message, a status string and a list of cities. Each city has
 * a name, id, code and parent id, all kept as strings.
 */
package com.obveren.sports.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityListResponse {

  @SerializedName("msg")
  public String msg;
  @SerializedName("status")
  public String status;
  @SerializedName("result")
  public List<CityInfo> result;

  public static class CityInfo {

    @SerializedName("city")
    public String cityName;
    @SerializedName("cityid")
    public String cityId;
    @SerializedName("citycode")
    public String cityCode;
    @SerializedName("parentid")
    public String parentId;
  }
}
