/*
 * Holds the server's bundle list in memory and in DataCache, and turns it into a map from
 * component name to RnBundle. refresh reloads the cached copy, applies its router aliases, fetches
 * from the server at most once per five minutes unless forced, and then preloads bundles.
 * fetchBundles serves the in-memory list when there is one and fetches only otherwise.
 */
package com.obveren.taiheapp.component.rn;

import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.util.DataCache;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;

import java.util.HashMap;
import java.util.Map;

public class RnBundleManager {

    /**
     * Null until refresh loads a cached copy or a fetch succeeds; replaced only when a fetched
     * list differs by value.
     */
    public static RetrofitClient2.BundleListResponse bundleList;

    /**
     * Set only by a successful fetch in refresh; fetchBundles does not update it.
     */
    private static long lastFetchTime;

    public static HashMap<String, String> getRouter() {
        // Returns an empty map before any list is loaded.
        return bundleList == null ? new HashMap<String, String>() : bundleList.router;
    }

    public static void fetchBundles(final HttpCallback<Map<String, RnBundle>> callback) {
        if (bundleList != null) {
            callback.onSuccess(toBundleMap(bundleList));
        } else {
            // 2 requests the test-mode list, 1 the normal list.
            int status = AppPrefs.isTestMode() ? 2 : 1;
            HttpManager.execute(RetrofitClient2.getBundleList2(AppPrefs.getAppVersion(),status), new HttpCallback<RetrofitClient2.BundleListResponse>() {
                @Override
                public void onSuccess(RetrofitClient2.BundleListResponse data) {
                    // The cache is written only when the content changed, and the callback gets
                    // the map either way.
                    if (!data.equals(bundleList)) {
                        bundleList = data;
                        DataCache.put("RnBundleManager", bundleList);
                    }
                    callback.onSuccess(toBundleMap(bundleList));
                }

                @Override
                public void onFailure(ServerResultCode code, String msg) {
                    callback.onFailure(code, msg);
                }
            });
        }
    }

    /**
     * A later entry with the same name overwrites an earlier one; enable is true only for the
     * exact switch value "on", so null or "ON" disables the bundle.
     */
    private static HashMap<String, RnBundle> toBundleMap(RetrofitClient2.BundleListResponse data) {
        HashMap<String, RnBundle> map = new HashMap<>();
        for (RetrofitClient2.BundleListResponse.BundleEntry entry : data.bundles) {
            RnBundle bundle = new RnBundle();
            bundle.component = entry.name;
            bundle.url = entry.url;
            bundle.version = entry.version;
            bundle.enable = "on".equals(entry.switchState);
            map.put(bundle.component, bundle);
        }
        return map;
    }

    public static void refresh(boolean force) {

        // Re-reads the cached copy first and replaces the in-memory list, so aliases are applied
        // even when the fetch is skipped or fails.
        bundleList = DataCache.get("RnBundleManager",
                RetrofitClient2.BundleListResponse.class);
        if (bundleList != null) {
            UrlRouter.setAliasMap(bundleList.router);
        }

        // Skips when not forced, a list exists and the last fetch was at most 300000 ms ago; while
        // lastFetchTime is still 0 the difference is far larger, so the first call fetches.
        if (!force && bundleList != null && System.currentTimeMillis() - lastFetchTime <= 5 * 60 * 1000) {
            //5分钟内不重复获取
            return;
        }
        int status = AppPrefs.isTestMode() ? 2 : 1;
        HttpManager.execute(RetrofitClient2.getBundleList2(AppPrefs.getAppVersion(), status),
                new HttpCallback<RetrofitClient2.BundleListResponse>() {
            @Override
            public void onSuccess(RetrofitClient2.BundleListResponse data) {
                lastFetchTime = System.currentTimeMillis();
                if (!data.equals(bundleList)) {
                    bundleList = data;
                    UrlRouter.setAliasMap(bundleList.router);
                    DataCache.put("RnBundleManager", bundleList);
                }
                //更新完 bundleList 配置立刻开始下载
                RnBundleLoader.preloadBundles();
            }

            // Failures are ignored and the cached list stays in use.
            @Override
            public void onFailure(ServerResultCode code, String msg) {

            }
        });
    }
}
