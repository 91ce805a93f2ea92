/*
 * Opens the login page by sending an account_login ServiceRequest through ServiceRouter, with only
 * the action and the caller's context filled in. Every other public method just delegates to
 * navigateToLogin, so all of them behave the same. No callback is attached, so callers get nothing
 * back through this class, and if no handler is registered the router only reports the problem.
 */
package com.obveren.base.router.service.login;

import android.content.Context;

import com.obveren.base.router.service.ServiceCallback;
import com.obveren.base.router.service.ServiceRequest;
import com.obveren.base.router.service.ServiceRouter;

import java.util.Map;

/**
 * 打开登录页：发送账号模块注册的"account_login"服务。
 * context为Activity时登录页以startActivityForResult打开，登录结束后回到该Activity的onActivityResult。
 * 各调用处的方法名不同，作用相同。
 */
public class LoginNavigator {

    public static final String ACTION_LOGIN = "account_login";

    public static void navigateToLogin(final Context context) {
        // An anonymous request whose type key, params and callback are all null, so the handler
        // can rely only on the action and the context.
        ServiceRouter.send(new ServiceRequest() {
            @Override
            public String getAction() {
                return ACTION_LOGIN;
            }

            @Override
            public String getTypeAndKey() {
                return null;
            }

            @Override
            public Map<String, ?> getParams() {
                return null;
            }

            @Override
            public ServiceCallback getCallback() {
                return null;
            }

            @Override
            public Context getContext() {
                // The captured context reaches the handler unchanged, whether or not it is an
                // Activity.
                return context;
            }
        });
    }

    public static void startLogin(Context context) {
        navigateToLogin(context);
    }

    public static void toLogin(Context context) {
        navigateToLogin(context);
    }

    public static void openLogin(Context context) {
        navigateToLogin(context);
    }

    public static void start(Context context) {
        navigateToLogin(context);
    }

    public static void startLoginWithContext(Context context) {
        navigateToLogin(context);
    }

    public static void navigate(Context context) {
        navigateToLogin(context);
    }

    public static void open(Context context) {
        navigateToLogin(context);
    }

    public static void loginAccount(Context context) {
        navigateToLogin(context);
    }

    /**
     * Like the other aliases, it passes no request code and no result callback.
     */
    public static void startForResult(Context context) {
        navigateToLogin(context);
    }
}
