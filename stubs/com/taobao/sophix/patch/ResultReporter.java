package com.taobao.sophix.patch;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.taobao.sophix.aidl.PatchCallback;
import com.taobao.sophix.util.Logger;

import java.util.List;

/**
 * Stand-in for the Sophix SDK's result helper that PatchLoader calls (ResultReporter): hands a result code to the
 * patch callback (mode 0: this process; handlePatchVersion -1 when no patch version is known), and tells whether
 * this is the app's main process.
 */
public class ResultReporter {

    public static void notifyResult(PatchCallback callback, int code, String info) {
        notifyResult(callback, code, info, -1);
    }

    public static void notifyResult(PatchCallback callback, int code, String info, int handlePatchVersion) {
        Logger.debug("ResultReporter", "notifyResult", "code", code, "info", info, "version", handlePatchVersion);
        if (callback != null) {
            callback.onLoad(0, code, info, handlePatchVersion);
        }
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return false;
    }
}
