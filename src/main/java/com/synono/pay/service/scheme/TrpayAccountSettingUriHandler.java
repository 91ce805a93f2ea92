package com.synono.pay.service.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.aa;

import com.synono.pay.module.cardbag.fragment.ModifyPasswordFragment;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.common.LoginNavigator;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;

import io.reactivex.annotations.e;

/**
 * 跳转到账号设置的uri处理器
 */
@Host(host = "trpay_account_setting")
@Scheme(scheme = "trc")
public class TrpayAccountSettingUriHandler implements UriHandler {

    @Override
    public boolean handle(@e Uri uri, @aa Context context) {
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
                    if (UserPrefs.isUserLoggedIn()) {
                        dealDirectly(act);
                    }
                    act.finish();
                }
            });
        }

        return true;
    }

    private void dealDirectly(@aa Context context) {
        FragmentHostActivity.startFragment(context, ModifyPasswordFragment.newInstance());
    }

}
