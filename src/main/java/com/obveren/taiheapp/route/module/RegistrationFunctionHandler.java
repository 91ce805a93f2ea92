package com.obveren.taiheapp.route.module;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.router.Scheme;
import com.obveren.base.router.Host;
import com.obveren.base.router.UriHandler;
import com.obveren.core.util.Logger;
import com.obveren.taiheapp.utils.StatusUtils;

/**
 * 处理registeration_function的status参数
 */
@Host(
        host = "registeration_function")
@Scheme(
        scheme = "trc")
public class RegistrationFunctionHandler implements UriHandler {

    @Override
    public boolean handle(@io.reactivex.annotations.NonNull Uri uri, @Nullable Context context) {
        // Exceptions thrown while handling the status are logged and never propagate to the
        // router's caller.
        try {
            StatusUtils.handleStatus(uri.getQueryParameter("status"));
        } catch (Exception e) {
            Logger.error(e);
        }
        return true;
    }

}
