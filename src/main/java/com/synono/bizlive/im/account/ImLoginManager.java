/*
 * Logs the user into the NIM instant messaging service and records the outcome in a shared static
 * flag. doLogin first checks connectivity. If ImAccountPrefs holds both an account and a token, it
 * logs in with them; otherwise it fetches the current user's IM id and token from LiveApi on an IO
 * thread and logs in with those. Both paths end in one RequestCallback: success sets loggedIn and
 * saves the returned credentials, while failure or exception clears the flag, and either result
 * goes to the optional LoginCallback. logout2 resets the flag, logs out of the SDK and wipes the
 * stored credentials.
 */
package com.synono.bizlive.im.account;

import android.text.TextUtils;

import com.cactus.ctbaselibrary.http.exception.ServerApiException;
import com.cactus.ctbaselibrary.http.observer.ServerApiObserve;
import com.cactus.ctbaselibrary.utils.LogUtils;
import com.cactus.ctbaselibrary.utils.NetworkUtils;
import com.cactus.ctbaselibrary.utils.StringUtils;
import com.cactus.ctbaselibrary.utils.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.synono.bizlive.api.LiveApi;
import com.synono.bizlive.model.CurrentUserInfoModel;

import io.reactivex.annotations.NonNull;

public class ImLoginManager {

    /**
     * Set true only on the login success path, and false on each offline check, failure, exception
     * and logout.
     */
    public static boolean loggedIn = false;

    public static SDKOptions createSdkOptions() {
        SDKOptions options = new SDKOptions();
        return null;
    }

    /**
     * Returns null when either stored value is null or empty, so a LoginInfo is built only from a
     * complete pair.
     */
    public static LoginInfo buildLoginInfo() {
        String url = ImAccountPrefs.getAccount();
        String token = ImAccountPrefs.getToken();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            return null;
        }
        return new LoginInfo(url, token);
    }

    /**
     * Same as doLogin, but with no result listener.
     */
    public static void login3() {
        doLogin(null);
    }

    public static void doLogin(final LoginCallback loginCallback) {
        // When offline it shows a toast and reports failure code 0 at once, without touching the
        // SDK or the stored credentials.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show("您的网络无法连接");
            loggedIn = false;
            if (loginCallback != null) {
                loginCallback.onFailure(0);
            }
            return;
        }

        String account = ImAccountPrefs.getAccount();
        String token = ImAccountPrefs.getToken();

        // Both login paths below share this callback, so success and failure handling is the same
        // wherever the credentials came from.
        final RequestCallback<LoginInfo> requestCallback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // 登录成功后保存账号和令牌
                handleLoginSuccess(loginInfo);
            }

            @Override
            public void onFailed(int code) {
                loggedIn = false;
                LogUtils.error("ImConfigUtils", "错误码：" + code);
                if (loginCallback != null) {
                    loginCallback.onFailure(code);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                loggedIn = false;
                LogUtils.error("ImConfigUtils", "错误异常：" + throwable.getLocalizedMessage());
                if (loginCallback != null) {
                    // An exception has no SDK code, so 0 is reported, the same value as the
                    // offline case.
                    loginCallback.onFailure(0);
                }
            }

            private void handleLoginSuccess(LoginInfo loginInfo) {
                loggedIn = true;
                // Stores what the SDK returned; if StringUtils.checkNull flags either value,
                // saveCredentials clears both keys instead.
                saveCredentials(loginInfo.getAccount(), loginInfo.getToken());
                if (loginCallback != null) {
                    loginCallback.onSuccess2(loginInfo);
                }
            }
        };

        // Cached credentials skip the server round trip; user info is fetched only when one of
        // them is missing.
        if (!StringUtils.checkNull(account) && !StringUtils.checkNull(token)) {
            LoginInfo info = new LoginInfo(account, token);
            // 登录
            NIMClient.getService(AuthService.class).login(info)
                    .setCallback(requestCallback);
        } else {
            // Subscription and observation both use the IO scheduler, so handleUserInfo and the
            // login it starts run off the main thread.
            LiveApi.getCurrentUserInfo2()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new ServerApiObserve<CurrentUserInfoModel>(null) {
                @Override
                public void onNext1(@NonNull CurrentUserInfoModel o) {
                    handleUserInfo(o, requestCallback);
                }

                @Override
                public void onError1(@NonNull ServerApiException e) {
                    // Server API errors go into the same exception path, which clears loggedIn and
                    // reports code 0.
                    requestCallback.onException(e);
                }

                @Override
                public void onComplete1() {

                }
            });
        }

    }

    // 使用服务端返回的 IM 账号登录
    private static void handleUserInfo(@NonNull CurrentUserInfoModel userInfoModel, RequestCallback<LoginInfo> requestCallback) {
        // With a null model no login is attempted and no callback is invoked.
        if (userInfoModel != null) {
            LoginInfo info = new LoginInfo(userInfoModel.getImUserId(), userInfoModel.getImToken());
            // 登录
            NIMClient.getService(AuthService.class).login(info)
                    .setCallback(requestCallback);
        }
    }

    public static void saveCredentials(String account, String token) {
        // Credentials are kept only as a pair: if either is missing, both keys are cleared, so the
        // cached login path never sees half a pair.
        if (StringUtils.checkNull(account) || StringUtils.checkNull(token)) {
            ImAccountPrefs.clear();
        } else {
            ImAccountPrefs.setAccount(account);
            ImAccountPrefs.setToken(token);
        }
    }

    /**
     * Clearing the stored credentials means the next doLogin has to fetch them from the server
     * again.
     */
    public static void logout2() {
        loggedIn = false;
        NIMClient.getService(AuthService.class).logout();
        ImAccountPrefs.clear();
    }

    /**
     * Same pair check that doLogin uses to choose the cached login path.
     */
    public static boolean hasCredentials() {
        String account = ImAccountPrefs.getAccount();
        String token = ImAccountPrefs.getToken();
        return !StringUtils.checkNull(account) && !StringUtils.checkNull(token);
    }

    /**
     * Listener for doLogin results; onFailure gets the SDK error code, or 0 for the offline and
     * exception cases.
     */
    public interface LoginCallback {

        void onSuccess2(LoginInfo loginInfo);

        void onFailure(int code);

    }

}
