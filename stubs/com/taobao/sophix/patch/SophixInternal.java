package com.taobao.sophix.patch;

import android.app.Application;

import com.taobao.sophix.aidl.PatchCallback;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.taobao.sophix.report.PatchReport;
import com.taobao.sophix.util.Logger;

import java.io.File;

/**
 * Stand-in for the Sophix SDK's internal controller, the object that {@code SophixManager.internal()} returns and
 * PatchLoader calls (application, reportPatch, canMovePatch, isDebugMode, prepareLoad, onDexPatched,
 * setPatchState). It lives in PatchLoader's package because it drives PatchLoader's package-private loading and
 * fills PatchInfo.
 * <p>
 * initialize() loads the patch already on the device through PatchLoader. The patch server cannot be had: its
 * stand-in here never offers a patch, so queryAndLoadNewPatch() reports {@link #CODE_REQ_NOUPDATE}. There is no
 * report server: reports are logged.
 */
public class SophixInternal {

    /** result code of a query when the patch server has no new patch */
    public static final int CODE_REQ_NOUPDATE = 6;

    public final Application application;
    private final String appVersion;
    private final boolean debugMode;
    private final PatchLoader patchLoader = new PatchLoader();
    private final PatchInfo patchInfo = new PatchInfo();
    private final PatchCallback callback;

    public SophixInternal(Application application, String appVersion, String aesKey, boolean debugMode,
                          final PatchLoadStatusListener listener) {
        this.application = application;
        this.appVersion = appVersion;
        this.debugMode = debugMode;
        patchLoader.setAesKey(aesKey);
        callback = new PatchCallback() {
            @Override
            public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                if (listener != null) {
                    listener.onLoad(mode, code, info, handlePatchVersion);
                }
            }
        };
    }

    public void initialize() {
        patchLoader.initDirs();
        File patchFile = patchLoader.getPatchFile();
        if (patchFile != null) {
            patchLoader.loadPatch(null, patchFile, true, -1, callback);
        }
    }

    /**
     * Asks the patch server for a patch newer than the loaded one for this app version
     */
    public void queryAndLoadNewPatch() {
        Logger.debug("SophixInternal", "queryAndLoadNewPatch", "appVersion", appVersion, "loaded", patchInfo);
        ResultReporter.notifyResult(callback, CODE_REQ_NOUPDATE, "there is not any new patch for app version " + appVersion);
    }

    public void cleanPatches() {
        patchLoader.cleanPatchDir(true);
    }

    public void reportPatch(PatchReport report, int patchVersion) {
        Logger.debug("SophixInternal", "reportPatch", report, "patchVersion", patchVersion);
    }

    public boolean canMovePatch() {
        return ResultReporter.isMainProcess(application);
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void prepareLoad() {
    }

    public void onDexPatched() {
    }

    public void setPatchState(boolean hot, boolean dex, boolean res, boolean so) {
        patchInfo.hasHot = hot;
        patchInfo.hasDex = dex;
        patchInfo.hasRes = res;
        patchInfo.hasSo = so;
    }
}
