/*
 * Process entry point that wires up the app before any screen opens. attachBaseContext enables
 * multidex and configures the Sophix patch manager; onCreate then asks for new patches, sets
 * global prefs and error handling, starts analytics, logging, caching and HTTP, hands module setup
 * to AppInitializer and registers push. Failures in patching and push setup are reported through
 * ErrorReporter instead of crashing startup.
 */
package com.obveren.taiheapp.module.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bumptech.glide.request.target.ViewTarget;
import com.synono.pay.module.pay.pandora.PayBox;
import com.obveren.base.activity.SchemeActivity;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.utils.DeviceUtils2;
import com.obveren.base.utils.settings.TokenCipher;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.core.base.AppContext;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.FileUtils;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.widget.img.CacheFiles;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.component.update.UpdateManager;
import com.obveren.taiheapp.module.trc.module.main.TrcMainActivity;
import com.obveren.taiheapp.utils.ShakeInfoHelper;
import com.obveren.taiheapp.utils.http.HttpSetup;
import com.obveren.taiheapp.base.config.CookieUtils;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.text.SimpleDateFormat;
import java.util.Map;

public class ThApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done before initSophix so classes outside the main dex can be loaded from here on.
        MultiDex.install(this);
        initSophix();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The patch query relies on the manager configured in attachBaseContext.
        loadSophixPatch();

        AppContext.init(this);
        AppPrefs.setTestMode(TokenCipher.getBooleanOrDefault("IS_DEBUG_SWITCH", false));
        AppPrefs.setAppVersion(TokenCipher.getOrDefault("APP_VERSION", "5.0.0.3"));

        // From here on, reported errors are logged under the trc tag; ones reported earlier in
        // this method are not.
        setErrorHandler();

        initWebView();

        if (TokenCipher.getBoolean("SHAKE_INFO_SWITCH")) {
            ShakeInfoHelper.init(this);
        }

        // Replaces the default handler: every uncaught exception is written to a file named by the
        // current time. Only a crash on the main thread also deletes the ObjectCache folder, tells
        // analytics the process is ending and exits with status 0; on other threads just the
        // failing thread ends.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Logger.writeToFile(e, new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(System.currentTimeMillis()) + ".txt", ThApplication.this);
                if (t == Looper.getMainLooper().getThread()) {
                    FileUtils.deleteRecursively(getExternalFilesDir("ObjectCache"));
                    MobclickAgent.onKillProcess(ThApplication.this);
                    System.exit(0);
                }
            }
        });

        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", DeviceUtils2.getChannel()));

        Logger.init(false, "Taihe");
        CacheFiles.setCacheDir(ThApplication.this.getExternalCacheDir());
        HttpSetup.setup();

        // Runs after logging, the cache directory and HTTP are set up, so those are in place when
        // modules initialize.
        AppInitializer.initialize(this);
        ViewTarget.setTagId(R.id.glide_tag);

        // The pay SDK is set up here only if a user is already logged in at launch.
        if (UserPrefs.isUserLoggedIn()) {
            PayBox.init(this, UserPrefs.getLoginAcctName(), "YOUR_PAY_KEY", "YOUR_PAY_SECRET", "YOUR_WECHAT_APP_ID", "trc", UserPrefs.getUserToken());
        }
        registerPush(this);

        UpdateManager.register(this);
    }

    private void setErrorHandler() {
        ErrorReporter.addListener(new ErrorReporter.ErrorListener() {
            @Override
            public void onError(Throwable t) throws Throwable {
                Logger.error("trc", t);
            }
        });
    }

    private void loadSophixPatch() {
        try {
            // In test mode no new patch is queried.
            if (!AppPrefs.isTestMode()) {
                SophixManager.getInstance().queryAndLoadNewPatch();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    private void initSophix() {
        try {
            SophixManager.getInstance().setContext(this)
                    .setAppVersion("5.0.0.3")
                    .setAesKey(null)
                    .setEnableDebug(false)
                    .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                        @Override
                        public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                            if (code == 1) {
                                ToastUtils2.show("Load Success");
                            } else if (code == 12) {
                                AppPrefs.setKillProcess(true);
                            } else if (code == 13) {
                                SophixManager.getInstance().cleanPatches();
                            }
                        }
                    }).initialize();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    private void initWebView() {
        // A WebView is built and discarded before the cookies are synced.
        new WebView(this);
        CookieUtils.syncCookies();
    }

    private void registerPush(Context context) {
        try {
            PushAgent mPushAgent = PushAgent.getInstance(context);
            PushAgent.DEBUG = false;
            mPushAgent.register(new IUmengRegisterCallback() {

                @Override
                public void onSuccess(String deviceToken) {
                    //注册成功会返回deviceToken
                    AppPrefs.setUmengPushId(deviceToken);
                }

                @Override
                public void onFailure(String s, String s1) {
                }
            });
            initNotificationClickHandler();
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    private void initNotificationClickHandler() {
        try {


            UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){

                @Override
                public void dealWithCustomAction(Context context, UMessage msg) {
                    Map<String, String> extras = msg.extra;
                    // url_taihe wins over url_web: a scheme link opens through SchemeActivity,
                    // otherwise a web link is shown over the main screen; with neither set the tap
                    // does nothing.
                    String schemeUrl = extras.get("url_taihe");
                    String url = extras.get("url_web");
                    if (!TextUtils.isEmpty(schemeUrl)) {
                        Intent intent = new Intent(ThApplication.this, SchemeActivity.class);
                        intent.setData(Uri.parse(schemeUrl));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(url)){
                        // startActivities puts the last intent on top, so the web page opens with
                        // the main activity, created with argument 0, beneath it and Back returns
                        // there.
                        Intent[] intents = {
                                TrcMainActivity.createIntent(context, 0),
                                WebViewActivity.createIntent(context,url)
                        };
                        intents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivities(intents);
                    }

                }
            };
            PushAgent.getInstance(this).setNotificationClickHandler(notificationClickHandler);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

}
