/*
 * Opens NoticeListFragment in FragmentHostActivity, the same notice list
 * PublicAnnouncementRouteHandler opens. It needs no login and no URI parameters.
 */
package com.obveren.taiheapp.bridge.scheme;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.taiheapp.module.finance.fragment.NoticeListFragment;

import io.reactivex.annotations.NonNull;

/**
 * 平台公告
 */
@Host(host = "to_public_announcement\n")
@Scheme(scheme = "taihe")
public class PublicAnnouncementAltRouteHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull Uri uri, @Nullable Context context) {
        // Each link builds a new NoticeListFragment instance.
        FragmentHostActivity.startFragment(context, NoticeListFragment.newInstance());
        return true;
    }
}
