package com.obveren.sports.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.common.account.AccountHelper;
import com.obveren.base.router.dispatch.builtin.LoginNavigator;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.sports.SportsHostActivity;
import com.obveren.sports.ui.MainFragment;

import io.reactivex.annotations.e;

/**
 * 打开计步页面，未登录时先登录再跳转
 */
@Host(host = SchemeConstants.HOST)
@Scheme(scheme = SchemeConstants.PATH)
public class SportsSchemeHandler implements UriHandler {
  @Override
  public boolean handle(@e Uri uri, @Nullable Context context) {
    if (AccountHelper.isLogin()) {
      SportsHostActivity.start(context, MainFragment.newInstance());
    } else {
      BridgeActivity.launch(new BridgeActivityCallback() {
        @Override
        public void onCreate(BridgeActivity bridgeActivity) {
          super.onCreate(bridgeActivity);

          LoginNavigator.startForResult(bridgeActivity);
        }

        @Override
        public void onActivityResult(BridgeActivity bridgeActivity, int requestCode, Intent data) {
          if (AccountHelper.isLogin()) {
            SportsHostActivity.start(bridgeActivity, MainFragment.newInstance());
          }
          bridgeActivity.finish();
        }
      });
    }
    return true;
  }
}
