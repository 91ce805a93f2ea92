/*
 * Holds four configuration strings from the backend, each null when its key is absent from the
 * reply.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * 获取后台配置信息:  checkstandUrl：交易结果查询地址。 ecardListPageUrl：E卡列表地址。checkstandH5：交易结果查询页面。
 * ecardListPageH5：E卡列表页面
 */

public class EcardConfigModel {


    @SerializedName("checkstandUrl")
    public String checkstandUrl;
    @SerializedName("ecardListPageUrl")
    public String ecardListPageUrl;
    @SerializedName("checkstandH5")
    public String checkstandH5;
    @SerializedName("ecardListPageH5")
    public String ecardListPageH5;
}
