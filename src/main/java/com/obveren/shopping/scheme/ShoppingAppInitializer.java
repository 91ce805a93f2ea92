/*
 * Hooks the shopping module into the app lifecycle. When the application is created it starts
 * ShoppingBootstrap, and it supplies the lists of deep-link URI handlers and JavaScript-bridge URL
 * interceptors that this module provides. Exit, main-activity and login events are ignored. It
 * declares no event-bus constant classes and no service handlers.
 */
package com.obveren.shopping.scheme;

import android.app.Application;
import android.support.annotation.Nullable;

import com.obveren.base.module.AppLifecycleCallback;
import com.obveren.base.router.UriHandler;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.webview.UrlInterceptor;
import com.obveren.shopping.common.ShoppingBootstrap;
import com.obveren.shopping.routing.handlers.AddressInfoHandler;
import com.obveren.shopping.routing.handlers.CategoryHandler;
import com.obveren.shopping.routing.handlers.CouponBagHandler;
import com.obveren.shopping.routing.handlers.GiftCustomHandler;
import com.obveren.shopping.routing.handlers.IdCardInfoHandler;
import com.obveren.shopping.routing.handlers.ManageAddressHandler;
import com.obveren.shopping.routing.handlers.ManageIdCardHandler;
import com.obveren.shopping.routing.handlers.ShareEarnMoneyHandler;
import com.obveren.shopping.routing.handlers.ShoppingBagHandler;
import com.obveren.shopping.deeplink.FlashSaleRouter;
import com.obveren.shopping.deeplink.GroupMallRouter;
import com.obveren.shopping.deeplink.OrderCancelRouter;
import com.obveren.shopping.deeplink.OrderConfirmRouter;
import com.obveren.shopping.deeplink.TradeListRouter;
import com.obveren.shopping.jsbridge.AddressBridge;
import com.obveren.shopping.jsbridge.AlipayPayBridge;
import com.obveren.shopping.jsbridge.IdCardBridge;
import com.obveren.shopping.jsbridge.WechatPayBridge;

public class ShoppingAppInitializer implements AppLifecycleCallback {

    @Override
    public void onApplicationCreate(Application application) {
        // This is the module's only startup work, done in the application create callback.
        ShoppingBootstrap.init();
    }

    @Override
    public void onExitApp(int code) {
    }

    @Override
    public void onMainActivityLifecycleStatusChanged(int status) {
    }

    @Override
    public void onLoginStatusChanged(boolean login) {
    }

    @Override
    public Class[] eventBusActionConstantClass() {
        // An empty array rather than null means the module has no event-bus constant classes.
        return new Class[0];
    }

    @Nullable
    @Override
    public Class<? extends ServiceHandler >[] serviceHandlers() {
        // Returns null, as the @Nullable annotation allows, meaning the module has no service
        // handlers; callers must check for null.
        return null;
    }

    @Nullable
    @Override
    public Class<? extends UriHandler>[] schemeHandlers() {
        // Every URI handler and router class for this module is listed here, so a new route
        // handler is only offered once it is added to this array. The raw Class array is converted
        // unchecked to the generic return type.
        return new Class[] {
                IdCardInfoHandler.class,
                ManageAddressHandler.class,
                ShareEarnMoneyHandler.class,
                AddressInfoHandler.class,

                TradeListRouter.class,
                FlashSaleRouter.class,
                GroupMallRouter.class,
                OrderCancelRouter.class,
                ShoppingBagHandler.class,
                ManageIdCardHandler.class,
                CategoryHandler.class,
                GiftCustomHandler.class,
                OrderConfirmRouter.class,
                CouponBagHandler.class
        };
    }

    @Nullable
    @Override
    public Class<? extends UrlInterceptor>[] jsbridgeSchemeHandlers() {
        // The four URL interceptors for web-page bridge calls: address, ID card, WeChat Pay and
        // Alipay.
        return new Class[] {
                AddressBridge.class,
                IdCardBridge.class,
                WechatPayBridge.class,
                AlipayPayBridge.class
        };
    }
}
