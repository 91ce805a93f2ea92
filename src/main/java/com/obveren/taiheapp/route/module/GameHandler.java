package com.obveren.taiheapp.route.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.activity.GameStartActivity;
import com.obveren.taiheapp.model.GameStartModel;
import com.obveren.taiheapp.repository.GameRepository;

/**
 * 游戏页
 */
@Host(
        host = "game")
@Scheme(
        scheme = "trc")
public class GameHandler implements UriHandler {

    @Override
    public boolean handle(@io.reactivex.annotations.NonNull final Uri uri, @Nullable final Context context) {
        BridgeActivity.start(new BridgeActivityCallback() {
            @Override
            public void onCreate(BridgeActivity activity) {
                // The check runs from onCreate, so it happens once per bridge, and a logged-in
                // user never sees the login screen.
                if (UserPrefs.isUserLoggedIn()) {
                    loadGameStart(activity);
                } else {
                    LoginNavigator.navigateToLogin(activity);
                }
            }

            @Override
            public void onActivityResult(BridgeActivity activity, int requestCode, Intent data) {
                if (UserPrefs.isUserLoggedIn()) {
                    // Loads with the bridge activity, so GameStartActivity is started from it
                    // before the bridge finishes.
                    loadGameStart(activity);
                } else {
                    // A login that did not complete closes the bridge without loading anything.
                    activity.finish();
                }
            }
        });
        return true;
    }

    private void loadGameStart(final Activity activity) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
        loadingDialog.show();
        HttpManager.execute(GameRepository.fetchGameInfo(), new HttpCallback<GameStartModel>() {
            @Override
            public void onSuccess(GameStartModel model) {
                loadingDialog.dismiss();
                // A null model shows a toast and skips the game screen, and the bridge still
                // finishes below.
                if (model == null) {
                    ToastUtils2.show("服务器有点忙");
                } else {
                    GameStartActivity.startWithModel(activity, model);
                }
                // Reached on both branches, so the bridge never outlives the request.
                activity.finish();
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMsg) {
                loadingDialog.dismiss();
                ToastUtils2.show(errorMsg);
                activity.finish();
            }
        });
    }
}
