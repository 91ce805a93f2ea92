/*
 * Gson data holder for one toolbar button; each public string field binds through @SerializedName
 * to the JSON key of the same name.
 */
package com.obveren.base.webview;

import com.google.gson.annotations.SerializedName;

public class ToolbarButton {
    @SerializedName("title")
    public String title; //标题
    @SerializedName("icon")
    public String icon; //图标
    @SerializedName("action")
    public String action; //动作
    @SerializedName("badge")
    public String badge; //角标
    @SerializedName("backgroundColor")
    public String backgroundColor; //背景颜色
    @SerializedName("fontColor")
    public String fontColor; //文字颜色
}
