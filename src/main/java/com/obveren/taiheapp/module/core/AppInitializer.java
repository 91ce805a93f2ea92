/*
 * Starts the app's feature modules and passes app-wide events on to them. initialize builds one
 * instance of each listed module class, lets it set itself up and register its scheme, JS-bridge
 * and service handlers, then subscribes to login changes and activity lifecycle events. Both
 * subscriptions walk the shared static services list in registration order, and an exception from
 * one module is reported without stopping the others. In test mode it also checks the
 * registrations and looks for repeated event-bus action values.
 */
package com.obveren.taiheapp.module.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.example.broadcast.module.BroadcastModule;
import com.synono.pay.service.TrpayModule;
import com.obveren.account.handlers.AccountModule;
import com.obveren.base.BaseModule;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.login.LoginStatus;
import com.obveren.base.module.AppLifecycleCallback;
import com.obveren.base.router.HandlerRegistry;
import com.obveren.base.router.service.ServiceRegistry;
import com.obveren.base.utils.settings.TokenCipher;
import com.obveren.base.webview.UrlInterceptorRegistry;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.module.FinanceModule;
import com.obveren.shopping.scheme.ShoppingAppInitializer;
import com.obveren.sports.module.SportsModule;
import com.obveren.taiheapp.AppLifecycleImpl;
import com.obveren.taiheapp.app.AppDelegate;
import com.obveren.taiheapp.module.trc.module.main.TrcMainActivity;
import com.obveren.taiheapp.utils.LoginStatusUtils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedList;

public class AppInitializer {

    private static void noOp() {
    }

    /**
     * Order matters: modules are built, set up and later notified in this order. Each class is
     * created through its no-argument constructor, so it needs one that is accessible.
     */
    private static final Class<? extends AppLifecycleCallback>[] serviceClasses = new Class[]{
            AppDelegate.class,
            ShoppingAppInitializer.class,
            FinanceModule.class,
            AccountModule.class,
            AppLifecycleImpl.class,
            TrpayModule.class,
            BroadcastModule.class,
            SportsModule.class,
            BaseModule.class,
    };

    /**
     * Holds every module whose constructor succeeded, even one whose onApplicationCreate then
     * threw.
     */
    static LinkedList<AppLifecycleCallback> services = new LinkedList<>();

    static LoginStatus.LoginStatusListener loginStatusCallback = new LoginStatus.LoginStatusListener() {
        @Override
        public void onStatusChanged(boolean loggedIn) throws Throwable {
            // With the INGORE_401_SWITCH setting on, a logout only shows a toast: LoginStatusUtils
            // keeps its old state and no module hears of it. Logins always go through the else
            // branch.
            if (TokenCipher.getBoolean("INGORE_401_SWITCH") && !loggedIn) {
                ToastUtils2.show("401");
            } else {
                LoginStatusUtils.update(loggedIn);
                for (AppLifecycleCallback service : services) {
                    try {
                        // Each module is isolated: one that throws is reported and the loop moves
                        // on to the next.
                        service.onLoginStatusChanged(loggedIn);
                    } catch (Throwable e) {
                        ErrorReporter.report(e);
                    }
                }
            }
        }
    };

    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        // Last TrcMainActivity seen in onActivityCreated; null until one is created, and a newer
        // one replaces it.
        private TrcMainActivity mainActivity;

        // Forwards lifecycle steps of the main activity only, as 0 created, 1 started, 2 resumed,
        // 3 paused, 4 stopped, 5 destroyed; saving instance state sends nothing.
        private void dispatchStatus(Activity activity, int status) {
            if (activity != mainActivity) return;
            try {
                for (AppLifecycleCallback service : services) {
                    try {
                        service.onMainActivityLifecycleStatusChanged(status);
                    } catch (Throwable e) {
                        ErrorReporter.report(e);
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Capturing before dispatching matters: otherwise the main activity's creation would
            // be compared with a null or older reference and dropped.
            if (activity instanceof TrcMainActivity) mainActivity = (TrcMainActivity) activity;
            dispatchStatus(activity, 0);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            dispatchStatus(activity, 1);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            dispatchStatus(activity, 2);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            dispatchStatus(activity, 3);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            dispatchStatus(activity, 4);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            dispatchStatus(activity, 5);
        }
    };


    public static void initialize(Application application) {
        for (Class<? extends AppLifecycleCallback> serviceClass : serviceClasses) {
            try {
                // Added to services before setup, so a module whose onApplicationCreate throws
                // still gets later events but registers none of the handlers below; any failure
                // just skips to the next class.
                AppLifecycleCallback service = serviceClass.newInstance();
                services.add(service);
                service.onApplicationCreate(application);

                HandlerRegistry.register(service.schemeHandlers());
                UrlInterceptorRegistry.register(service.jsbridgeSchemeHandlers());
                ServiceRegistry.register(service.serviceHandlers());
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }
        }

        if (AppPrefs.isTestMode()) {
            ServiceRegistry.verifyRegistrations();
        }

        LoginStatus.register(application, loginStatusCallback);

        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        if (AppPrefs.isTestMode()) {
            checkEventBusActionConflicts();
        }
    }

    /**
     * Test-only guard: every public int constant in the classes the modules name must differ from
     * all others across all modules. If two classes both declare 1001, the second add returns
     * false and a RuntimeException with that value ends initialize.
     */
    private static void checkEventBusActionConflicts() {
        HashSet<Integer> integers = new HashSet<>(100);
        for (AppLifecycleCallback callback : services) {
            for (Class eventBusActionConstantClass : callback.eventBusActionConstantClass()) {
                Field[] fields = eventBusActionConstantClass.getFields();
                for (Field field : fields) {
                    if (field.getType() == int.class || field.getType() == Integer.class) {
                        try {
                            if (!integers.add(field.getInt(eventBusActionConstantClass))) {
                                throw new RuntimeException("\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#" +
                                        "EventBus Action Value Conflict" +
                                        " : value = " + field.getInt(eventBusActionConstantClass) + "" +
                                        "\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#");
                            }
                        } catch (IllegalAccessException e) {
                            // A field that cannot be read is reported and skipped rather than
                            // failing the check.
                            ErrorReporter.report(e);
                        }
                    }
                }
            }
        }
    }
}
