/*
 * Opens web pages after registering the URL interceptor classes they rely on. Both openLink
 * overloads call addJs first, then hand the link either to the plain URL router or, when a title
 * is given, to the page router.
 */
package com.synono.pay.util;

import android.content.Context;

import cn.velrara.velrara.installment.main.jsbridge.AddEcardHandler;
import cn.velrara.velrara.installment.main.jsbridge.ContactsAuthHandler;
import cn.velrara.velrara.installment.main.jsbridge.FaceAuthHandler;
import cn.velrara.velrara.installment.main.jsbridge.ForgetPayPasswordHandler;
import cn.velrara.velrara.installment.main.jsbridge.PaySuccessHandler;
import cn.velrara.velrara.installment.main.jsbridge.SupportBankHandler;
import cn.velrara.velrara.installment.main.jsbridge.EcardListHandler;
import cn.velrara.velrara.installment.main.jsbridge.SetPayPasswordHandler;
import cn.velrara.velrara.installment.main.jsbridge.RealNameAuthHandler;

import com.synono.pay.service.scheme.TrpayOrderExceptionSchemeHandler;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.router.web.page.PageRouter;
import com.obveren.base.webview.UrlInterceptorRegistry;

/**
 * web页面跳转
 */

public class TrpayWebService {
    public static void openLink(Context context, String link) {
        // Registration must come before the open so the page's requests find their interceptors.
        addJs();
        UrlRouter.open(context, link);
    }

    private static void addJs() {

        // This runs on every openLink call rather than once, so the interceptors are in place
        // whichever entry point opens a page first.
        UrlInterceptorRegistry.register(
                ContactsAuthHandler.class,
                FaceAuthHandler.class,
                ForgetPayPasswordHandler.class,
                SetPayPasswordHandler.class,
                PaySuccessHandler.class,
                SupportBankHandler.class,
                RealNameAuthHandler.class,
                EcardListHandler.class,
                TrpayOrderExceptionSchemeHandler.class,
                AddEcardHandler.class,
                SetPayPasswordHandler.class
        );
    }

    public static void openLink(Context context, String link, String title) {
        addJs();
        PageRouter.openLinkWithTitle(context, link, title);
    }
}
