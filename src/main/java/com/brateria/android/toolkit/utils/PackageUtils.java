/*
 * Reads this app's version, lists or checks installed packages, and launches the system installer
 * for an APK file. getInstalledApps and isPackageInstalled each fetch the full package list and
 * scan it in order; AppInfo is the small holder that getInstalledApps fills.
 */
package com.brateria.android.toolkit.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    /**
     * Returns the version name, or an empty string when it is null, empty or the lookup throws;
     * failures are logged, not rethrown.
     */
    public static String getVersionName(Context context) {
        String vn = "";
        try {
            vn = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (null != vn && vn.length() > 0)
                return vn;
        } catch (Exception e) {
            Logger.logError(e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Returns -1 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int vc = -1;
        try {
            vc = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return vc;
        } catch (Exception e) {
            Logger.logError(e.getLocalizedMessage());
        }
        return vc;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing PackageUtils object.
     */
    public class AppInfo {
        private String name;
        private String packageName;
        private String versionName;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }

    /**
     * get installed app list
     *
     * @param mContext
     * @param appType:0-user app;1-system app
     * @return app list
     */
    public static List<AppInfo> getInstalledApps(Context mContext, int appType) {
        // Created only to build AppInfo objects through pkgUtil.new, because this static method
        // has no enclosing instance.
        PackageUtils pkgUtil = new PackageUtils();
        String itemPackageName;
        List<AppInfo> appList = new ArrayList<AppInfo>();
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0x00000001); // 0x00000001 == PackageManager.GET_ACTIVITIES

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            boolean isSystemApp = (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // appType 1 keeps only system apps, any other value only user apps
            if ((1 == appType) ? !isSystemApp : isSystemApp)
                continue;

            AppInfo newInfo = pkgUtil.new AppInfo();
            // loadLabel gives the user-visible app name, resolved through the package manager.
            newInfo.setName(p.applicationInfo.loadLabel(pm).toString());
            itemPackageName = p.packageName.toString();
            newInfo.setPackageName(itemPackageName);
            newInfo.setVersionName(p.versionName);
            appList.add(newInfo);
        }
        return appList;
    }

    /**
     * Exact, case-sensitive match on the package name; packageName must be non-null, since equals
     * is called on it.
     */
    public static boolean isPackageInstalled(Context mContext, String packageName) {
        boolean isExist = false;
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0x00000001); // 0x00000001 == PackageManager.GET_ACTIVITIES

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            if (packageName.equals(p.packageName)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 安装应用
     *
     * @param context     上下文
     * @param packagePath 应用安装包路径
     */
    public static boolean installApk(Context context, String packagePath) {
        // True means the installer activity was started, not that installation finished; any
        // exception while building or starting the intent gives false.
        boolean success = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(packagePath)), "application/vnd.android.package-archive");
            // NEW_TASK is required when context is not an Activity, such as an application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }
}
