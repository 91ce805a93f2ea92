/*
 * Checks the server for a newer app version and moves the update dialog through prompting,
 * downloading and installing. checkAndShow first applies version info cached under a key tied to
 * the running app version, then always fetches fresh info, applies it only when nothing was
 * cached, and stores it when it differs. applyVersionInfo compares versions and, by the
 * forceUpdate code, either shows a prompt or downloads quietly on Wi-Fi and offers a
 * ready-to-install dialog. An instance keeps one dialog, the apk path and a downloading flag
 * across these steps, and register hooks the activity lifecycle so a check runs once after launch.
 */
package com.obveren.taiheapp.component.update;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obveren.account.config.ServerUrls;
import com.obveren.base.activity.SchemeActivity;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.base.AppContext;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.FileUtils;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.api.request.app.VersionApi;
import com.obveren.taiheapp.model.NewVersionInfoModel;
import com.obveren.taiheapp.module.finance.activity.LaunchActivity;
import com.obveren.taiheapp.module.trc.module.main.TrcMainActivity;
import com.obveren.taiheapp.utils.http.HttpResultCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateManager {

    /**
     * Created lazily the first time it is needed and reused afterwards, so every state method acts
     * on the same window.
     */
    private UpdateDialog dialog;
    /**
     * True from the start of a visible download until its success or failure callback; while it is
     * set, showUpdateDialog does nothing and the close listener refuses to dismiss.
     */
    private boolean downloading;
    /**
     * Set by applyVersionInfo from the latest version, so every later step that reads it depends
     * on that call having run first.
     */
    private String apkPath;
    private String latestVersion;
    // 防止重复注册Application.ActivityLifecycleCallbacks
    public static boolean registered;

    public String getDownloadUrl() {
        // A non-empty tag is sent as channelCode, e.g. tag x gives ...download?channelCode=x; an
        // empty one adds no query.
        String tag = AppPrefs.getSystemInfo();
        return ServerUrls.ACCOUNT_SERVER + "proxy/operation/apk/download" +
                (TextUtils.isEmpty(tag) ? "" : "?channelCode=" + tag);
    }

    /**
     * 定义该版本缓存Key的前缀
     */
    private static final String VERSION_PREFIX = "VERSION_PREFIX";

    public static void fetchVersionInfo() {
        // Only refreshes the cache entry that checkAndShow reads; nothing is shown here.
        HttpManager.request(VersionApi.getNewVersion(), new HttpResultCallback<NewVersionInfoModel>() {
            @Override
            public void onSuccess(NewVersionInfoModel response) {
                // 更新该版本信息,以便下次使用
                DataCache.put(VERSION_PREFIX + AppPrefs.getAppVersion(), response);
            }

            @Override
            public void onFailure(ServerResultCode status, String message) {
                Logger.error(message);
            }
        });
    }

    public void checkForUpdate() {
        checkAndShow(null, false);
    }

    public void checkAndShow(final TextView view, final boolean forcePrompt) {
        final String url = getDownloadUrl();
        // The cache key includes the installed app version, so entries stored under another
        // version's key are not read.
        DataCache.get(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object object) {
                applyCachedVersion((NewVersionInfoModel) object);
            }

            public void applyCachedVersion(final NewVersionInfoModel model) {
                // 只有当 model 缓存不为 null 的时候，才能进行后续 apply 操作
                if (model != null) {
                    // Cached info is applied at once so the prompt does not wait for the network.
                    applyVersionInfo(model, view, forcePrompt, url);
                }

                // The request runs whether or not a cache entry existed, which keeps the cache
                // current for the next check.
                HttpManager.request(VersionApi.getNewVersion(), new HttpResultCallback<NewVersionInfoModel>() {
                    @Override
                    public void onSuccess(NewVersionInfoModel response) {
                        // 当前无缓存,且无界面更新
                        if (model == null) {
                            // The network answer drives the UI only when nothing was cached, so
                            // one check never prompts twice.
                            applyVersionInfo(response, view, forcePrompt, url);
                        }
                        // 更新该版本信息,以便下次使用
                        if (!response.equals(model)) {
                            DataCache.put(VERSION_PREFIX + AppPrefs.getAppVersion(), response);
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode status, String message) {
                        Logger.error(message);
                    }
                });
            }
        }, VERSION_PREFIX + AppPrefs.getAppVersion());
    }

    // 根据获取的最新版本信息进行处理
    private void applyVersionInfo(NewVersionInfoModel model, TextView view, boolean forcePrompt, String url) {
        // The apk name follows the latest version, e.g. 2.1.0 gives UPDATE-2.1.0.apk, so a file
        // already downloaded for that version is found again.
        latestVersion = model.result.currentVersion;
        String allowLowestVersion = model.result.allowLowestVersion;
        String apkVersion = AppPrefs.getAppVersion();
        apkPath = FileUtils.getCacheFile("UPDATE-" + latestVersion + ".apk").getPath();

        // The app is up to date when the installed version is equal or newer; the toast appears
        // only on an explicit check.
        if (compareVersion(apkVersion, latestVersion) >= 0) {  //当前已是最新版本
            if (view != null) {
                view.setText("V" + AppPrefs.getAppVersion());
            }
            if (forcePrompt) {
                ToastUtils2.show("当前已是最新版本");
            }
        } else {  //有新版本
            if (view != null) {
                view.setText("有新版本");
            }
            // Code 0 shows the prompt with the close view hidden; code 1 hides it only below
            // allowLowestVersion, e.g. installed 1.2 with lowest 1.5 is forced while 1.6 may
            // close; code 2 downloads quietly; any other code shows nothing.
            if (model.result.forceUpdate.equals("0")) {
                showUpdateDialog(url, model.result.description, model.result.currentVersion, true);
            } else if (model.result.forceUpdate.equals("1")) {
                if (compareVersion(apkVersion, allowLowestVersion) < 0) {  //当前版本 < 强制最低版本
                    showUpdateDialog(url, model.result.description, model.result.currentVersion, true);
                } else {  //可以安装,提示更新
                    showUpdateDialog(url, model.result.description, model.result.currentVersion, false);
                }
            } else if (model.result.forceUpdate.equals("2")) {  //静默更新
                // Quiet updates are offered once per version unless the check was explicit.
                if (!UserPrefs.isQuietUpdaterShowed(latestVersion) || forcePrompt) {
                    downloadIfNeeded(url, model.result.description, model.result.currentVersion, false);
                }
            }
        }
    }

    // 按数字逐段比较版本号
    private static int compareVersion(String a, String b) {
        // Dot-separated segments are compared as numbers, so 1.10 is newer than 1.9, and missing
        // segments count as 0, so 1.2 equals 1.2.0.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                long x = Long.parseLong(sa);
                long y = Long.parseLong(sb);
                c = x < y ? -1 : (x == y ? 0 : 1);
            } catch (NumberFormatException e) {
                // A segment that is not a plain number falls back to string order.
                c = sa.compareTo(sb);
            }
            // The first differing segment decides; callers test only the sign.
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    // 显示更新Dialog
    private void showUpdateDialog(final String url, final String content, final String version, final boolean forcePrompt) {
        // 当前是 LaunchActivity 时，延迟 1 秒后再尝试显示 dialog
        if (!(AppContext.getCurrentActivity() instanceof LaunchActivity)) {
            // While a download runs, the dialog is already showing progress and is left untouched.
            if (!downloading) {
                if (dialog == null) {
                    // The dialog is configured only when it is created; later calls reuse it with
                    // its first content and version.
                    createDialog(url, content, version, forcePrompt);
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }

                // If the apk for this version is already on disk, the button switches to install
                // instead of downloading again.
                File file = new File(apkPath);
                if (file.exists()) {
                    ToastUtils2.show("该版本已下载，立即安装即可");
                    dialog.showInstallPrompt(forcePrompt, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            installApk(AppContext.getCurrentActivity(), FileUtils.toContentUri(new File(apkPath)));
                        }
                    });
                }
            }
        } else {
            // The dialog is not shown over the launch screen; the call is retried every second
            // until another activity is current.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog(url, content, version, forcePrompt);
                }
            }, 1000);
        }

    }

    private void createDialog(final String url, String content, final String version, boolean forcePrompt) {
        // The dialog is bound to whichever activity is current when it is created.
        dialog = new UpdateDialog(AppContext.getCurrentActivity());
        dialog.showUpdatePrompt(forcePrompt, content, version, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // External storage must be mounted before downloading; otherwise a toast is shown
                // and the dialog stays in its prompt state.
                if (!isSdCardMounted()) {
                    ToastUtils2.show("存储卡没有正确安装,请先确认安装");
                } else {
                    dialog.showDownloading();
                    startDownload(url, dialog);
                }
            }
        }, forcePrompt ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloading) {
                    ToastUtils2.show("亲，正在下载中，请耐心等待哦..");
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    // 需要才下载安装包
    private void downloadIfNeeded(String url, final String content, final String version, boolean forcePrompt) {
        File file = new File(apkPath);
        // Quiet updates download only on Wi-Fi and only when the file is absent; off Wi-Fi nothing
        // happens, and a failed download is ignored, so a later check can try again.
        if (!file.exists()) {
            if (isWifiConnected()) {  //如果是Wifi状态,下载并提示安装
                Map<String, String> map = new HashMap<>();
                // Logged-in users send their token both as a header and as a cookie.
                if (UserPrefs.isUserLoggedIn()) {
                    map.put("token", UserPrefs.getUserToken());
                    map.put("Cookie", "token=" + UserPrefs.getUserToken());
                }
                FileUtils.download(url, map, new File(apkPath), new FileUtils.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        showPreparedDialog(content, version, false);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        } else {  //已经有安装包
            showPreparedDialog(content, version, false);
        }
    }

    // "已下载安装包"界面
    private void showPreparedDialog(final String content, final String version, boolean forcePrompt) {
        // Only a newly created dialog is put in the ready-to-install state; a dialog already built
        // by another path keeps its current state.
        if (dialog == null) {
            dialog = new UpdateDialog(AppContext.getCurrentActivity());
            dialog.showReadyToInstall(forcePrompt, content, version, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installApk(AppContext.getCurrentActivity(), FileUtils.toContentUri(new File(apkPath)));
                }
            });
        }
        // The per-version shown flag is set only when this call actually shows the dialog, which
        // stops later quiet checks from showing it again.
        if (!dialog.isShowing()) {
            dialog.show();
            // 设置 show 成功过
            UserPrefs.setQuietUpdaterShowed(version, true);
        }
    }

    /**
     * 下载
     */
    private void startDownload(String url, UpdateDialog dialog) {
        //获取全局context
        final Context context = AppContext.getContext();
        // An ongoing notification with id 1 stays up during the download and is cancelled by both
        // the success and the failure callback.
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Build the notification
        Notification mNotification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(AppContext.getContext().getString(R.string.app_name))
                .setContentText("正在下载更新...")
                .setAutoCancel(false)
                .setOngoing(true)
                .build();
        // Notify the notification manager of the new notification configuration.
        notificationManager.notify(1, mNotification);
        // 标记为下载中
        downloading = true;

        Map<String, String> map = new HashMap<>();
        if (UserPrefs.isUserLoggedIn()) {
            map.put("token", UserPrefs.getUserToken());
            map.put("Cookie", "token=" + UserPrefs.getUserToken());
        }
        // The callbacks update the dialog passed in, which is the manager's dialog when the update
        // button calls this.
        FileUtils.download(url, map, new File(apkPath), new FileUtils.ProgressCallback() {
            @Override
            public void onSuccess() {
                downloading = false;
                notificationManager.cancel(1);
                ToastUtils2.show("下载完成,正在准备安装新版本...");
                dialog.showDownloadComplete();
                // The installer starts right after a successful download, without waiting for a
                // tap.
                installApk(context, FileUtils.toContentUri(new File(apkPath)));
            }

            @Override
            public void onFailure() {
                downloading = false;
                notificationManager.cancel(1);
                ToastUtils2.show("下载失败,点击重试");
                // resetToUpdate restores the update button, whose listener still starts this
                // download again.
                dialog.resetToUpdate();
            }

            @Override
            public void onProgress(int progress, int total) {
                dialog.setProgress(progress);
            }
        });
    }

    /**
     * 检测存储卡是否挂载
     */
    private boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts, so read-only or missing storage is treated as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 检测网络
     */
    @SuppressWarnings("deprecation")
    private boolean isWifiConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        // No active network counts as not on Wi-Fi.
        if (networkInfo == null) {
            return false;
        }
        int netType = networkInfo.getType();

        // Any other network type, such as mobile data, returns false.
        return ConnectivityManager.TYPE_WIFI == netType ? networkInfo.isConnected() : false;
    }

    /**
     * 安装APK程序
     */
    private void installApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content Uri; NEW_TASK is required because the
        // context may be the application context.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
        // The process ends right after the installer is launched, so no code after this call in
        // the callers runs.
        System.exit(0);
    }

    /**
     * 在 Application 里通过该方法自动弹出更新提示
     */
    public static void register(Application application) {
        // Stops the callbacks from being registered twice.
        if (registered) {
            return;
        }
        registered = true;

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Arms the next update check; it is cleared when a check starts and set again when the
            // main screen is destroyed.
            boolean checkPending = true;

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // 首个非启动页、非 Scheme 页的 Activity 创建时检查更新
                if (!(activity instanceof LaunchActivity) && !(activity instanceof SchemeActivity) && checkPending) {
                    checkPending = false;
                    // Each check uses a new manager, so dialog and download state are not shared
                    // between checks.
                    new UpdateManager().checkForUpdate();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // 主界面销毁时重置检查标记，并刷新版本信息缓存
                if (activity instanceof TrcMainActivity) {
                    checkPending = true;
                    // Refreshes the cached version info so the next check can prompt from cache
                    // straight away.
                    fetchVersionInfo();
                }
            }
        });
    }
}
