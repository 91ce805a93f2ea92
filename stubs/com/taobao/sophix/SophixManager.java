package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.taobao.sophix.patch.SophixInternal;

/**
 * Stand-in for the Sophix hot-fix SDK's entry point (com.taobao.sophix.SophixManager), with only the members that
 * ThApplication and PatchLoader call. The settings given here go to {@link SophixInternal}, which loads the patch
 * already on the device at initialize() through the first-commit PatchLoader; the patch server stand-in offers no
 * new patch, so queryAndLoadNewPatch() reports "no new patch" to the listener.
 */
public class SophixManager {

    private static final SophixManager INSTANCE = new SophixManager();

    private Application application;
    private String appVersion;
    private String aesKey;
    private boolean enableDebug;
    private PatchLoadStatusListener listener;
    private SophixInternal internal;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application application) {
        this.application = application;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setAesKey(String aesKey) {
        this.aesKey = aesKey;
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
        internal = new SophixInternal(application, appVersion, aesKey, enableDebug, listener);
        internal.initialize();
    }

    public void queryAndLoadNewPatch() {
        internal.queryAndLoadNewPatch();
    }

    public void cleanPatches() {
        internal.cleanPatches();
    }

    public SophixInternal internal() {
        return internal;
    }
}
