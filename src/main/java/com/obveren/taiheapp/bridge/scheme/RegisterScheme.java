/*
 * Handles the to_register URI by opening the phone registration fragment in a fragment host
 * activity on the given context. It makes no login check and reports the URI as handled.
 */
package com.obveren.taiheapp.bridge.scheme;

import android.content.Context;
import android.net.Uri;

import com.obveren.account.fragment.PhoneRegistFragment;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;

@Host(value = "to_register")
@Scheme(value = "taihe")
public class RegisterScheme implements UriHandler {


    @Override
    public boolean handle(@io.reactivex.annotations.NonNull Uri uri, @android.support.annotation.Nullable Context context) {
        FragmentHostActivity.startFragment(context, PhoneRegistFragment.newInstance());
        return true;
    }
}
