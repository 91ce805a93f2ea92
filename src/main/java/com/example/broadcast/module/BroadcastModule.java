/*
 * Keeps the AppSession live-streaming session in step with app lifecycle and login events. On app
 * creation it initializes the session and pushes the stored user name and avatar. A main-activity
 * lifecycle value of 0 with a saved token logs in by token, and a login change either logs in with
 * the token and user info or logs out. It contributes no event, service, scheme or JS bridge
 * handlers.
 */
package com.example.broadcast.module;

import android.app.Application;
import android.support.annotation.Nullable;

import com.cactus.ctbaselibrary.utils.LogUtils;
import com.cactus.ctbaselibrary.utils.StringUtils;
import com.synono.bizlive.AppSession;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.module.AppLifecycleCallback;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.UriHandler;
import com.obveren.base.webview.JsBridgeSchemeHandler;

public class BroadcastModule implements AppLifecycleCallback {
    private Application application;

    @Override
    public void onApplicationCreate(final Application application) {
        this.application = application;
        AppSession.initWithDefaultUrl(application, "YOUR_APP_ID");
        LogUtils.enableLog = true;
        // Both branches send the stored avatar. Only the name differs: the blank-name branch sends
        // an empty string instead of the stored value.
        if (!StringUtils.checkNull(UserPrefs.getUserName())) {
            AppSession.updateUserInfo(UserPrefs.getUserName(), "", 0, "", UserPrefs.getUserAvatar());
        } else {
            AppSession.updateUserInfo("", "", 0, "", UserPrefs.getUserAvatar());
        }
    }

    @Override
    public void onExitApp(int exitCode) {

    }

    @Override
    public void onMainActivityLifecycleStatusChanged(int lifecycle) {
        // Only lifecycle value 0 triggers a token login, and only while UserPrefs reports a saved
        // token; other values are ignored.
        if (lifecycle == 0 && UserPrefs.isUserLoggedIn()) {
            AppSession.loginByToken(UserPrefs.getUserToken());
        }
    }

    @Override
    public void onLoginStatusChanged(boolean hasLogin) {
        if (hasLogin) {
            String token = UserPrefs.getUserToken();
            // Without a stored token nothing reaches the session, not even the user info below.
            if (!StringUtils.checkNull(token)) {
                AppSession.loginByToken(token);
                if (!StringUtils.checkNull(UserPrefs.getUserName())) {
                    AppSession.updateUserInfo(UserPrefs.getUserName(), "", 0, "", UserPrefs.getUserAvatar());
                } else {
                    AppSession.updateUserInfo("", "", 0, "", UserPrefs.getUserAvatar());
                }
            }
        } else {
            // A logout event only calls AppSession.logout; UserPrefs is not touched here.
            AppSession.logout();
        }
    }

    @Override
    public Class[] eventBusActionConstantClass() {
        return new Class[0];
    }

    @Nullable
    @Override
    public Class<? extends ServiceHandler>[] serviceHandlers() {
        return null;
    }

    @Nullable
    @Override
    public Class<? extends UriHandler>[] schemeHandlers() {
        return null;
    }

    @Nullable
    @Override
    public Class<? extends JsBridgeSchemeHandler>[] jsbridgeSchemeHandlers() {
        return null;
    }
}
