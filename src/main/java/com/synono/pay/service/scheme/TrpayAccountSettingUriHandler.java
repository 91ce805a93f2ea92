package com.synono.pay.service.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.synono.pay.module.cardbag.fragment.ModifyPasswordFragment;
import com.synono.pay.common.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;

import io.reactivex.annotations.NonNull;

/**
 * 跳转到账号设置的uri处理器
 */
@Host(host = "trpay_account_setting")
@Scheme(scheme = "trc")
public class TrpayAccountSettingUriHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull Uri uri, @Nullable Context context) {
        if (UserPrefs.isUserLoggedIn()) {
            dealDirectly(context);
        } else {
            BridgeActivity.start(new BridgeActivityCallback() {
                @Override
                public void onCreate(BridgeActivity act) {
                    super.onCreate(act);
                    LoginNavigator.startLogin(act);
                }

                @Override
                public void onActivityResult(BridgeActivity act, int requestCode, Intent data) {
                    // The login state is read again because login may have been cancelled;
                    // requestCode and data are ignored.
                    if (UserPrefs.isUserLoggedIn()) {
                        dealDirectly(act);
                    }
                    act.finish();
                }
            });
        }

        // Returns true on both paths, including before login completes.
        return true;
    }

    private void dealDirectly(@Nullable Context context) {
        // Unlike the other trc handlers here, this one does not initialise PayBox, add a try
        // block, or fall back to the current activity. The given context, which may be the bridge
        // activity, is used as is.
        FragmentHostActivity.startFragment(context, ModifyPasswordFragment.newInstance());
    }

}
