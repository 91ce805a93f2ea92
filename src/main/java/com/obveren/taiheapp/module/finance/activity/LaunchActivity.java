/*
 * Splash screen that routes the user to the guide, an optional timed promotion image, or the main
 * screen. On create it jumps straight to main when SKIP_FLASH is set. Otherwise it logs a
 * first-install event, starts fetching the start-page configuration, and after 500 ms calls
 * showNextScreen. The fetch saves its model to DataCache under LAUNCH_ACTIVITY_PAGE_INFO only
 * after the image downloads, and showNextScreen reads whatever that key holds when it runs. A
 * Timer-driven countdown, a skip tap or an image tap ends the promotion, and finish cancels the
 * timer.
 */
package com.obveren.taiheapp.module.finance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.base.utils.settings.TokenCipher;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.FileUtils;
import com.obveren.core.util.FileUtils.DownloadCallback;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeHandler;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.GuardedActivity;
import com.obveren.taiheapp.api.request.app.StartPageApi;
import com.obveren.taiheapp.model.StartPageDetailModel;
import com.obveren.taiheapp.model.StartPageModel;
import com.obveren.taiheapp.module.trc.module.main.TrcMainActivity;
import com.obveren.taiheapp.utils.annotation.BindView;
import com.obveren.taiheapp.utils.annotation.ContentLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
@ContentLayout(value = R.layout.activity_launch)
public class LaunchActivity extends GuardedActivity {

    public static final String isFromGestureKey = "isFromGesture";

    @BindView(value = R.id.launch_img)
    private ImageView launchImage;
    @BindView(value = R.id.clear_count_down)
    private TextView countDownText;

    private Timer countDownTimer;

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        // When set, no content, fetch or countdown is started; the main screen opens with argument
        // 0.
        if (TokenCipher.getBoolean("SKIP_FLASH")) {
            startActivity(TrcMainActivity.createIntent(this, 0));
            finish();
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            super.onCreateSafe(savedInstanceState);

            if (AppPrefs.isFirstUserAfterInstall()) {
                MobclickAgent.onEvent(this, "First_Install");
                // The flag is cleared right after logging, so First_Install is sent only while it
                // is still true.
                AppPrefs.setFirstUserAfterInstall(false);
            }
            // Applies only to a logged-in user who has either fingerprint unlock enabled on a
            // device with fingerprint support, or a non-empty gesture password that is marked as
            // set; the stored gesture time is then reset to 0.
            if (UserPrefs.isUserLoggedIn() &&
                    ((FingerprintUtils.isFingerprintAvailable(this) && UserPrefs.isFingerprintUnlock()) ||
                            (!TextUtils.isEmpty(UserPrefs.getGesturePasswordContent()) && UserPrefs.isGestureSet()))
                    ) {
                UserPrefs.setGestureTime(0L);
            }

            loadStartPage();
            // The 500 ms delay does not wait for loadStartPage; if the fetch has not saved a model
            // by then, this launch uses whatever was cached earlier, or goes to main.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNextScreen();
                }
            }, 500);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LaunchActivity.class);
    }


    private File getIconCacheFile(String url) {
        // The file name is the decimal String hashCode of the URL, so the same URL always maps to
        // the same file in the external cache directory.
        return new File(getExternalCacheDir(), url.hashCode() + "");
    }

    private void loadStartPage() {
        StartPageApi.getStartPage(new HttpCallback<StartPageModel>() {
            @Override
            public void onSuccess(final StartPageModel startPageModel) {
                // A null response or one without an icon URL clears the cached model, so a later
                // showNextScreen skips the promotion.
                if (startPageModel == null || startPageModel.getDetail() == null || TextUtils.isEmpty(startPageModel.getDetail().getIconUrl())) {
                    DataCache.remove("LAUNCH_ACTIVITY_PAGE_INFO");
                } else {
                    String url = startPageModel.getDetail().getIconUrl();
                    // The model is saved only after the image download succeeds; a failed download
                    // leaves any earlier cached model in place.
                    FileUtils.download(url, getIconCacheFile(url), new DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            DataCache.save("LAUNCH_ACTIVITY_PAGE_INFO", startPageModel);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            }

            @Override
            public void onError(ServerResultCode resultCode, String message) {
                Logger.error(message);
            }
        });
    }

    private void showNextScreen() {
        // The guide takes priority over the promotion; from there the user reaches main through
        // the guide's own button.
        if (AppPrefs.shouldShowGuide()) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {
            DataCache.load(new DataCache.DataCacheCallback() {
                @Override
                public void onResult(Object o) {
                    // The cached object is cast straight to StartPageModel; null leads to main.
                    handleStartPage((StartPageModel) o);
                }

                public void handleStartPage(final StartPageModel startPageModel) {
                    if (startPageModel != null) {
                        showStartPage(startPageModel);
                    } else {
                        goToMain();
                    }
                }
            }, "LAUNCH_ACTIVITY_PAGE_INFO");
        }
    }

    private void showStartPage(final StartPageModel model) {
        try {
            // viewTime is parsed first, so a missing detail or a non-numeric time throws into the
            // catch and opens main without showing the image.
            final int countDown = Integer.parseInt(model.getDetail().getViewTime());
            ImageLoader2.load(model.getDetail().getIconUrl()).into(launchImage);
            launchImage.setVisibility(View.VISIBLE);

            // The image is clickable only when a link is present.
            if (!TextUtils.isEmpty(model.getDetail().getUrlLink())) {
                launchImage.setClickable(true);
                launchImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                        Intent intent1 = new Intent(LaunchActivity.this, TrcMainActivity.class);

                        StartPageDetailModel sdm = model.getDetail();
                        if (!TextUtils.isEmpty(sdm.getUrlLink())) {
                            Intent intent2 = WebViewActivity.createIntent(LaunchActivity.this, sdm.getTitle(),
                                    sdm.getUrlLink(), sdm.getShareTitle(),
                                    sdm.getShareContent(), sdm.getUrl(),
                                    sdm.getShareLogo());

                            // startActivities places the main screen under the web page, so
                            // leaving the web page returns to main rather than to this splash.
                            LaunchActivity.this.startActivities(new Intent[]{intent1, intent2});
                        } else {
                            LaunchActivity.this.startActivity(intent1);
                        }
                        LaunchActivity.this.finish();
                    }
                });
            }

            startCountDown(countDown);
        } catch (Exception e) {
            Logger.error(e);
            goToMain();
        }
    }

    private void startCountDown(int countDown) {
        // A one-element array lets the TimerTask change the count, since an anonymous class can
        // only capture effectively final locals.
        final int[] tempCountDown = {countDown};
        countDownTimer = new Timer();
        // The TimerTask runs on the Timer's background thread, so it sends the count as the
        // message's what value, and the view is updated on the handler's thread instead.
        final Handler handler = new SafeHandler() {
            @Override
            public void handleMessage(Message msg) {
                countDownText.setText("" + msg.what);
                // With viewTime "3", the text shows 3, then 2, 1 and 0 after one, two and three
                // seconds; at 0 it is hidden and main opens. A start of 0 or less reaches -1 or
                // lower on the first tick and also exits.
                if (msg.what <= 0) {
                    countDownText.setVisibility(View.GONE);
                    countDownTimer.cancel();
                    removeCallbacksAndMessages(null);
                    goToMain();
                }
            }
        };
        TimerTask countDownTask = new TimerTask() {
            @Override
            public void run() {
                tempCountDown[0]--;
                handler.sendEmptyMessage(tempCountDown[0]);
            }
        };
        // The first tick comes after one second, then one every second.
        countDownTimer.schedule(countDownTask, 1000, 1000);
        countDownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping stops further ticks, drops pending counts, and sends 0 so the handler
                // runs its exit branch at once.
                countDownTimer.cancel();
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(0);
            }
        });

        countDownText.setText("" + countDown);
        countDownText.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling here covers each path that calls finish, including the image click and the
        // skip, so no tick fires after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void goToMain() {
        startActivity(TrcMainActivity.createIntent(LaunchActivity.this, 0));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
