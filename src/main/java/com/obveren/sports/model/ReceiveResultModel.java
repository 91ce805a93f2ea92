/*
 * Gson target for the claim response: a success flag plus a nested object that holds button text.
 */
package com.obveren.sports.model;

import com.google.gson.annotations.SerializedName;

public class ReceiveResultModel {

  @SerializedName("status")
  public boolean status;
  @SerializedName("data")
  public ButtonData data;

  public static class ButtonData {
    @SerializedName("buttonText")
    public String buttonText;
  }
}
