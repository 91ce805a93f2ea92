package com.synono.pay.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.obveren.base.router.service.common.ShareHelper;
import com.obveren.base.share.callback.ShareCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pay.tairan.com.sdk.R;

public class TrpayShareService {
    /**
     * 调用分享uri
     *
     * @param callback                 分享回调
     * @param context                  上下文
     * @param link                     分享跳转的链接
     * @param title                    分享标题
     * @param content                  分享内容
     * @param icon                     分享icon，为空时使用默认红包图标
     * @param shareDialogTitle         分享窗title
     * @param shareDialogText          分享窗上的文字
     * @param ZShareSDKPlatformTypeStr 分享到各个渠道的字符串列表
     */
    public static void shareTrpayUri(ShareCallback callback, Context context, String link, String title, String content, String icon, String shareDialogTitle, String shareDialogText, ArrayList<String> ZShareSDKPlatformTypeStr) {
        Map<String, Object> map = new HashMap<>();
        map.put("link", link);
        map.put("title", title);
        map.put("content", content);
        map.put("icon", TextUtils.isEmpty(icon) ? "res://" + R.drawable.trpay_share_red_bag : icon);
        map.put("shareBoardTitle", shareDialogTitle);
        map.put("shareBoardContent", shareDialogText);
        // The platform list is serialised as a JSON array of strings.
        map.put("platforms", ZShareSDKPlatformTypeStr);
        // URL_SAFE writes - and _ in place of + and /, which keeps the encoded text usable inside
        // the query string.
        String base64ShareParams = Base64.encodeToString(new Gson().toJson(map).getBytes(), Base64.URL_SAFE);
        ShareHelper.share(context, "trc://share?params=" + base64ShareParams, callback);
    }
}
