/*
 * Keeps two remote settings for the e-card list page, whether to use an H5 page and that page's
 * URL, in static fields backed by private SharedPreferences. init() loads the last saved values
 * and should run before the getters are read. update() fetches fresh values, then sets the fields
 * and saves them. Until either has run, the fields are null and useH5EcardList returns false.
 */
package com.synono.pay.module.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.synono.pay.module.cardbag.api.EcardConfigApi;
import com.synono.pay.module.cardbag.model.EcardConfigModel;
import com.synono.pay.util.http.Callback;
import com.obveren.core.base.AppContext;
import com.obveren.core.util.Logger;

/**
 * pandora(宝盒)的后台配置: E卡列表是否使用H5页面及其地址
 */
public class PayBoxConfig {
    private static final String SP_NAME = "PayBoxConfig";
    private static final String KEY_ECARD_LIST_H5 = "ecardListPageH5";
    private static final String KEY_ECARD_LIST_URL = "ecardListPageUrl";

    /**
     * The raw flag text from the server; only a case-insensitive "ON" counts as enabled.
     */
    private static String ecardListPageH5;
    private static String ecardListPageUrl;

    /**
     * 读取上次拉取并保存的配置
     */
    public static void init() {
        SharedPreferences sp = sp();
        ecardListPageH5 = sp.getString(KEY_ECARD_LIST_H5, null);
        ecardListPageUrl = sp.getString(KEY_ECARD_LIST_URL, null);
    }

    /**
     * 从后台拉取配置并保存
     */
    public static void update() {
        // On failure the cached values are kept and the error is only logged.
        EcardConfigApi.getEcardConfig(new Callback<EcardConfigModel>() {
            @Override
            public void onSuccess(EcardConfigModel model) {
                ecardListPageH5 = model.ecardListPageH5;
                ecardListPageUrl = model.ecardListPageUrl;
                // apply writes asynchronously, but the fields are already updated, so readers in
                // this process see the new values at once.
                sp().edit().putString(KEY_ECARD_LIST_H5, ecardListPageH5)
                        .putString(KEY_ECARD_LIST_URL, ecardListPageUrl).apply();
            }

            @Override
            public void onFail(int code, String desc) {
                Logger.error("拉取pandora配置失败:" + desc);
            }
        });
    }

    /**
     * E卡列表是否使用H5页面
     */
    public static boolean useH5EcardList() {
        // Both conditions must hold: "on" or "On" with a URL gives true; "ON" with a null or empty
        // URL, or any other flag text, gives false.
        return "ON".equalsIgnoreCase(ecardListPageH5) && !TextUtils.isEmpty(ecardListPageUrl);
    }

    public static String getH5EcardListUrl() {
        return ecardListPageUrl;
    }

    private static SharedPreferences sp() {
        return AppContext.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
