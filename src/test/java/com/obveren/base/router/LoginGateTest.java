/*
 * Takes a logged-out user through the gated getCouponBag link with the shopping and account
 * modules registered. setUp starts AppConfig with Server.defaultData. It then registers each
 * module's scheme handlers, JS-bridge interceptors and services in the order AppInitializer uses.
 * The test opens the link through SchemeActivity and follows the captured intents to
 * BridgeActivity and its login request. It then stores a token, returns RESULT_OK and expects the
 * page to start in FragmentHostActivity.
 */
package com.obveren.base.router;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.obveren.base.activity.SchemeActivity;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.account.LoginActivity;
import com.obveren.account.handlers.AccountModule;
import com.obveren.base.module.AppLifecycleCallback;
import com.obveren.base.router.service.ServiceRegistry;
import com.obveren.base.webview.UrlInterceptorRegistry;
import com.obveren.core.base.AppContext;
import com.obveren.core.base.BridgeActivity;
import com.obveren.shopping.scheme.ShoppingAppInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.AppConfig;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A login-gated route (shopping's trc://getCouponBag) sends a logged-out user to login (LoginNavigator -> account's
 * "account_login" service) and continues to its page after login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AppConfig.start(Server.defaultData());
        // as AppInitializer.initialize does for each module
        for (AppLifecycleCallback module : new AppLifecycleCallback[]{new ShoppingAppInitializer(), new AccountModule()}) {
            module.onApplicationCreate(app);
            HandlerRegistry.register(module.schemeHandlers());
            UrlInterceptorRegistry.register(module.jsbridgeSchemeHandlers());
            ServiceRegistry.register(module.serviceHandlers());
        }
    }

    @Test
    public void loggedOutUserLogsInThenReachesThePage() {
        // With no token, UserPrefs reports logged out, which is what turns the gated route toward
        // login.
        UserPrefs.setUserToken(null);
        Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("trc://getCouponBag?type=1"))).setup();

        // The first activity started from the Application is BridgeActivity rather than the page;
        // the bridge in turn starts LoginActivity for a result.
        Intent bridgeIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), bridgeIntent.getComponent().getClassName());
        ActivityController<BridgeActivity> bridge = Robolectric.buildActivity(BridgeActivity.class, bridgeIntent).setup();
        ShadowActivity shadowBridge = shadowOf(bridge.get());
        ShadowActivity.IntentForResult login = shadowBridge.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // The token is stored before RESULT_OK is delivered, so the user is logged in at the
        // moment the bridge handles the login result.
        UserPrefs.setUserToken("token-1");
        shadowBridge.receiveResult(login.intent, Activity.RESULT_OK, null);

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentHostActivity.class.getName(), page.getComponent().getClassName());
        // After handing off to FragmentHostActivity, the bridge is expected to finish itself.
        assertTrue(bridge.get().isFinishing());
    }
}
