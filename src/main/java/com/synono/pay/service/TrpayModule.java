/*
 * Plugs the payment module into the host app's lifecycle and routing framework. On application
 * create it initialises the user configuration before the pay box configuration. It refreshes the
 * pay box configuration when the main activity reports status code 5, and clears the stored token
 * on logout. The remaining overrides return the classes the framework should use: one service
 * handler, six trc URI handlers and eleven jsbridge interceptors. It declares no event bus action
 * constant classes.
 */
package com.synono.pay.service;

import android.app.Application;
import android.support.annotation.Nullable;

import cn.velrara.velrara.installment.main.jsbridge.AddEcardHandler;
import cn.velrara.velrara.installment.main.jsbridge.ContactsAuthHandler;
import cn.velrara.velrara.installment.main.jsbridge.FaceAuthHandler;
import cn.velrara.velrara.installment.main.jsbridge.ForgetPayPasswordHandler;
import cn.velrara.velrara.installment.main.jsbridge.RealNameAuthHandler;
import cn.velrara.velrara.installment.main.jsbridge.PaySuccessHandler;
import cn.velrara.velrara.installment.main.jsbridge.SupportBankHandler;
import cn.velrara.velrara.installment.main.jsbridge.EcardListHandler;
import cn.velrara.velrara.installment.main.jsbridge.SetPayPasswordHandler;

import com.synono.pay.common.config.UserConfig;
import com.synono.pay.module.authentication.handler.AuthenticationHandler;
import com.synono.pay.module.pay.PayBoxConfig;
import com.synono.pay.service.scheme.AddEcardUriHanlder;
import com.synono.pay.service.scheme.BindEcardUriHanlder;
import com.synono.pay.service.scheme.EcardUriHanlder;
import com.synono.pay.service.scheme.PayCallbackSchemeHandler;
import com.synono.pay.service.scheme.PayUriHandler;
import com.synono.pay.service.scheme.TrpayAccountSettingUriHandler;
import com.synono.pay.service.scheme.TrpayOrderExceptionSchemeHandler;
import com.synono.pay.service.scheme.WalletCenterUriHanlder;
import com.obveren.base.module.AppLifecycleCallback;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.UriHandler;
import com.obveren.base.webview.UrlInterceptor;

/**
 * 模块的入口类
 */
public class TrpayModule implements AppLifecycleCallback {
    @Override
    public void onApplicationCreate(Application application) {
        //初始化用户类
        UserConfig.init(application);

        //初始化pandora
        PayBoxConfig.init();
    }

    @Override
    public void onExitApp(int exitResult) {

    }

    @Override
    public void onMainActivityLifecycleStatusChanged(int statusCode) {
        // Only status code 5 triggers the refresh; every other status is ignored.
        if (statusCode == 5) {
            PayBoxConfig.update(); //拉取pandora配置
        }
    }

    @Override
    public void onLoginStatusChanged(boolean isLogin) {
        // Only a logout touches the token here; a login event changes nothing in this module.
        if(!isLogin) {
            UserConfig.clearToken();
        }
    }

    @Override
    public Class[] eventBusActionConstantClass() {
        // Returns an empty array rather than null, meaning this module contributes no action
        // constant classes.
        return new Class[0];
    }

    @Override
    public
    @Nullable
    Class<? extends ServiceHandler>[] serviceHandlers() {
        // AuthenticationHandler is the only service handler this module offers.
        return new Class[]{AuthenticationHandler.class};
    }

    @Override
    public
    @Nullable
    Class<? extends UriHandler>[] schemeHandlers() {
        // Each class shown here carries @Scheme trc and its own @Host, such as wallet_center or
        // pay_by_cashier_desk. A trc handler class left out of this array is not returned to the
        // framework by this module.
        return new Class[]{WalletCenterUriHanlder.class, PayUriHandler.class, EcardUriHanlder.class, BindEcardUriHanlder.class,AddEcardUriHanlder.class, TrpayAccountSettingUriHandler.class};
    }

    @Override
    public @Nullable Class<? extends UrlInterceptor>[] jsbridgeSchemeHandlers() {
        // Mixes jsbridge handlers from another package with two interceptors from this module's
        // scheme package. PayCallbackSchemeHandler matches the pay_callback host, and
        // TrpayOrderExceptionSchemeHandler matches hosts containing paysdk_pay_order_exception.
        return new Class[]{RealNameAuthHandler.class, ContactsAuthHandler.class, FaceAuthHandler.class, ForgetPayPasswordHandler.class, SetPayPasswordHandler.class, PaySuccessHandler.class, EcardListHandler.class, SupportBankHandler.class, TrpayOrderExceptionSchemeHandler.class, AddEcardHandler.class, PayCallbackSchemeHandler.class};
    }
}
