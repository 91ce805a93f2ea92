package com.obveren.taiheapp.bridge.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.taiheapp.module.trc.module.main.TrcMainActivity;

import io.reactivex.annotations.NonNull;

/**
 * 投资首页
 */
@Host(host = "to_invest")
@Scheme(scheme = "taihe")
public class InvestHomeRouteHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull Uri uri, @Nullable Context context) {
        Intent intent = TrcMainActivity.createIntent(context, 1);
        // CLEAR_TOP clears activities above an existing TrcMainActivity; setFlags replaces any
        // flags createIntent set.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        return true;
    }
}
