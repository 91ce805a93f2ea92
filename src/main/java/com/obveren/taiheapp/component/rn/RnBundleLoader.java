/*
 * Resolves a named React Native bundle to an unpacked main.jsbundle on external storage,
 * downloading and unzipping it when needed. fetchBundle asks RnBundleManager for the bundle map,
 * then ensureDownloaded checks for the zip and the unpacked file and either answers at once or
 * joins a shared download. Callbacks waiting on the same bundle are grouped in pendingCallbacks,
 * so concurrent requests start one download and all receive its result. setApplication must run
 * before any path is computed, because the storage folder comes from the Application.
 */
package com.obveren.taiheapp.component.rn;

import android.app.Application;
import android.app.Dialog;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RnBundleLoader {

    private static Application application;

    /**
     * bundle 对应着的回调，在 bundle 未下载完成时，可能存在多个页面加载同一个 bundle
     * 所以采用数组存储
     */
    private static HashMap<String, List<FileUtils.DownloadCallback>> pendingCallbacks = new HashMap<>();


    public static void setApplication(Application application) {
        RnBundleLoader.application = application;
    }

    public static boolean isDownloaded(RnBundle bundle) {
        return getBundleZipFile(bundle).exists();
    }

    /**
     * Reports the bundle only after its JS file is on disk; an unknown name, a metadata failure,
     * or a download or unzip failure each report UNKNOWN_ERROR with a user-facing message, and
     * every path dismisses the dialog.
     */
    public static void fetchBundle(final RnHostActivity rnHostActivity, String name, HttpCallback<RnBundle> callback) {
        final Dialog dialog = new LoadingDialog2(rnHostActivity);
        dialog.show();
        RnBundleManager.fetchBundles(new HttpCallback<Map<String, RnBundle>>() {
            @Override
            public void onSuccess(Map<String, RnBundle> data) {
                final RnBundle bundle = data.get(name);
                if (bundle != null) {
                    ensureDownloaded(bundle, new FileUtils.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            callback.onSuccess(bundle);
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure() {
                            callback.onFailure(ServerResultCode.UNKNOWN_ERROR, "请稍后再试");
                            dialog.dismiss();
                        }
                    });
                } else {
                    dialog.dismiss();
                    callback.onFailure(ServerResultCode.UNKNOWN_ERROR, "该模块暂不支持");
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                dialog.dismiss();
                callback.onFailure(ServerResultCode.UNKNOWN_ERROR, "请稍后再试");
            }
        });
    }

    /**
     * True from the moment a download is started by ensureDownloaded until that download finishes.
     */
    public static boolean isDownloading(RnBundle bundle) {
        String bundleKey = bundleKey(bundle);
        return pendingCallbacks.containsKey(bundleKey);
    }

    /**
     * Plain concatenation: component "home", version "1.2" and url "x.zip" give "home1.2x.zip", so
     * a new version or url gets its own entry.
     */
    private static String bundleKey(RnBundle bundle) {
        return bundle.component + bundle.version + bundle.url;
    }

    /**
     * Path is RN-Bundles/<component>/<version>/bundle.zip under the app's external files folder,
     * e.g. RN-Bundles/home/1.2/bundle.zip; the version folder is created here so the download can
     * write into it.
     */
    public static File getBundleZipFile(RnBundle bundle) {

        File bundlesDir = application.getExternalFilesDir("RN-Bundles");
        String bundleFileName = bundle.component + "/" + bundle.version + "/bundle.zip";
        File bundleFile = new File(bundlesDir, bundleFileName);
        if (!bundleFile.getParentFile().exists()) {
            bundleFile.getParentFile().mkdirs();
        }
        return bundleFile;
    }

    public static File getJsBundleFile(RnBundle bundle) {
        File bundleFile = getBundleZipFile(bundle);
        // Sits beside the zip, e.g. RN-Bundles/home/1.2/package/main.jsbundle, and exists only
        // after extractBundle has renamed its temporary folder to package.
        return new File(bundleFile.getParent() + "/package/main.jsbundle");
    }

    public static boolean isExtracted(RnBundle bundle) {
        return getJsBundleFile(bundle).exists();
    }

    /**
     * Zip and JS present: succeed at once. Zip present but not unpacked: unzip now and report.
     * Download in flight: queue the callback. Otherwise: queue it and start the download. The
     * first two cases run the callback synchronously on the caller's thread.
     */
    public static void ensureDownloaded(RnBundle bundle, FileUtils.DownloadCallback callback) {
        if (isDownloaded(bundle)) {
            if (isExtracted(bundle)) {
                callback.onSuccess();
            } else {
                if (extractBundle(bundle)) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        } else {
            //如果已经存在下载任务
            if (isDownloading(bundle)) {
                //如果已经存在下载任务，把当前回调存入数组中
                getPendingCallbacks(bundle).add(callback);
            } else {
                //否则，把当前回调存入数组中
                getPendingCallbacks(bundle).add(callback);

                //并且发起下载
                FileUtils.download(bundle.url, getBundleZipFile(bundle), new FileUtils.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // Unzips once, and every waiting callback receives that same result.
                        boolean extracted = extractBundle(bundle);
                        List<FileUtils.DownloadCallback> pendingCallbacks = getPendingCallbacks(bundle);
                        for (FileUtils.DownloadCallback callback : pendingCallbacks) {
                            if (extracted) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                        pendingCallbacks.clear();
                        // Removing the key ends isDownloading, so a later call checks the files
                        // again rather than queueing on a finished download.
                        RnBundleLoader.pendingCallbacks.remove(bundleKey(bundle));
                    }

                    @Override
                    public void onFailure() {
                        List<FileUtils.DownloadCallback> pendingCallbacks = getPendingCallbacks(bundle);
                        for (FileUtils.DownloadCallback callback : pendingCallbacks) {
                            callback.onFailure();
                        }
                        pendingCallbacks.clear();
                        RnBundleLoader.pendingCallbacks.remove(bundleKey(bundle));
                    }
                });
            }
        }
    }

    /**
     * Unzips into a folder named by the current time and then renames it to package, so package
     * appears only after a complete unzip. On unzip failure the temporary folder and the zip are
     * deleted, so the next ensureDownloaded downloads again; a failed rename returns false but
     * keeps the zip.
     */
    private static boolean extractBundle(RnBundle bundle) {
        File bundleZip = getBundleZipFile(bundle);
        File tmpDir = new File(bundleZip.getParentFile(), System.currentTimeMillis() + "");
        if(FileUtils.unzip(bundleZip, tmpDir)){
            File targetDir = new File(bundleZip.getParentFile(), "package");
            return tmpDir.renameTo(targetDir);
        }else {
            tmpDir.delete();
            bundleZip.delete();
            return false;
        }
    }

    /**
     * Creates and stores an empty list on first use; storing it is what makes isDownloading return
     * true.
     */
    private static List<FileUtils.DownloadCallback> getPendingCallbacks(RnBundle bundle) {
        String key = bundleKey(bundle);
        List<FileUtils.DownloadCallback> callbacks = pendingCallbacks.get(key);
        if (callbacks == null) {
            callbacks = new ArrayList<>(2);
            pendingCallbacks.put(key, callbacks);
        }
        return callbacks;
    }


    /**
     * Used by preloadBundles, where no caller waits for the result.
     */
    private static FileUtils.DownloadCallback noopCallback = new FileUtils.DownloadCallback() {

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure() {

        }
    };
    /**
     * Starts a download for every entry in the held list, whatever its switch value; does nothing
     * before a list is loaded. Entries already downloaded are unzipped if needed.
     */
    public static void preloadBundles() {
        if(RnBundleManager.bundleList != null){
            for (RetrofitClient2.BundleListResponse.BundleEntry entry : RnBundleManager.bundleList.bundles) {
                RnBundle bundle = new RnBundle();
                bundle.version = entry.version;
                bundle.component = entry.name;
                bundle.url = entry.url;
                ensureDownloaded(bundle, noopCallback);
            }
        }
    }
}
