/*
 * pwd starts as an empty string, so a response without the key leaves it empty, not null.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器保存的手势密码（LockPatternCodec编码），未设置时为空串
 */
public class GesturePwdModel {
    @SerializedName("pwd")
    public String pwd = "";
}
