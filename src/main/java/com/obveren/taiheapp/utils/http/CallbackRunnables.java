/*
 * Builds the main-thread task that delivers an error to an HttpCallback; when the code is
 * NEED_LOGIN it first marks the session logged out, so every failure sent through here also clears
 * login state.
 */
package com.obveren.taiheapp.utils.http;

import com.obveren.base.session.LoginState;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;

public class CallbackRunnables {
    public static Runnable createCallbackRunnable(final ServerResultCode code, final String message, final HttpCallback callback) {
        return new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                if (ServerResultCode.NEED_LOGIN == code){
                    LoginState.setLoggedIn(false);
                }
                callback.onError(code, message);
            }
        };
    }
}
