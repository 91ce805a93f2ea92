/*
 * Holds the names of the entries kept in the TokenCipher properties store. A source-retained
 * StringDef annotation lists every constant, so lint can flag any other string passed where
 * @ConfigKeyDef is required. In the shown code, the HTTP logging interceptor reads the HTTP error
 * switch and the two HTTP logging switches as booleans.
 */
package com.obveren.base.utils.settings;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConfigKeys {

    /**
     * A new key must be added both here and as a constant below, or lint will reject it wherever
     * the annotation is checked.
     */
    @StringDef({
            SHOPPING_SERVER_KEY,
            FINANCE_SERVER_KEY,
            FINANCE_HXCG_SERVER_KEY,
            FINANCE_BJCG_SERVER_KEY,
            ACCOUNT_SERVER_KEY,
            RN_BASE_URL_KEY,
            TRPAY_SERVER_KEY,
            TRPAY_INSTALLMENT_SERVER_KEY,
            FINANCE_COUPON_KEY,
            APP_VERSION_KEY,
            TOKEN_KEY,
            SKIP_FLASH_KEY,
            SHAKE_INFO_SWITCH_KEY,
            HTTP_ERROR_INFO_SWITCH_KEY,
            INGORE_401_SWITCH_KEY,
            IS_DEBUG_SWITCH_KEY,
            DEBUG_WEBVIEW_SWITCH_KEY,
            LOG_HTTP_KEY,
            LOG_HTTP_TO_FILE_KEY,
            RN_DEBUG_MODE_KEY,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigKeyDef {
    }

    /**
     * Each string value is the property name written to the config file, so renaming a value
     * leaves any existing entry under the old name unread.
     */
    @ConfigKeyDef
    public static final String SHOPPING_SERVER_KEY = "SHOPPING_SERVER";
    @ConfigKeyDef
    public static final String FINANCE_SERVER_KEY = "FINANCE_SERVER";
    @ConfigKeyDef
    public static final String FINANCE_HXCG_SERVER_KEY = "FINANCE_HXCG_SERVER";
    @ConfigKeyDef
    public static final String FINANCE_BJCG_SERVER_KEY = "FINANCE_BJCG_SERVER";
    @ConfigKeyDef
    public static final String ACCOUNT_SERVER_KEY = "ACCOUNT_SERVER";
    @ConfigKeyDef
    public static final String RN_BASE_URL_KEY = "RN_BASE_URL";
    @ConfigKeyDef
    public static final String TRPAY_SERVER_KEY = "TRPAY_SERVER";
    @ConfigKeyDef
    public static final String TRPAY_INSTALLMENT_SERVER_KEY = "TRPAY_INSTALLMENT_SERVER";
    @ConfigKeyDef
    public static final String FINANCE_COUPON_KEY = "FINANCE_COUPON";
    @ConfigKeyDef
    public static final String APP_VERSION_KEY = "APP_VERSION";
    @ConfigKeyDef
    public static final String TOKEN_KEY = "TOKEN";
    @ConfigKeyDef
    public static final String SKIP_FLASH_KEY = "SKIP_FLASH";
    @ConfigKeyDef
    public static final String SHAKE_INFO_SWITCH_KEY = "SHAKE_INFO_SWITCH";
    /**
     * When true, the logging interceptor shows a toast for each response whose code is not 200.
     */
    @ConfigKeyDef
    public static final String HTTP_ERROR_INFO_SWITCH_KEY = "HTTP_ERROR_INFO_SWITCH";
    @ConfigKeyDef
    public static final String INGORE_401_SWITCH_KEY = "INGORE_401_SWITCH";
    @ConfigKeyDef
    public static final String IS_DEBUG_SWITCH_KEY = "IS_DEBUG_SWITCH";
    @ConfigKeyDef
    public static final String DEBUG_WEBVIEW_SWITCH_KEY = "DEBUG_WEBVIEW_SWITCH";
    /**
     * When true, the default HTTP logger sends each message to the error log.
     */
    @ConfigKeyDef
    public static final String LOG_HTTP_KEY = "LOG_HTTP";
    /**
     * When true, the default HTTP logger also writes each message to a file named after the time
     * it was logged.
     */
    @ConfigKeyDef
    public static final String LOG_HTTP_TO_FILE_KEY = "LOG_HTTP_TO_FILE";
    @ConfigKeyDef
    public static final String RN_DEBUG_MODE_KEY = "RN_DEBUG_MODE";

}
