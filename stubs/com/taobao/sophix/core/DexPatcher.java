package com.taobao.sophix.core;

import com.taobao.sophix.aidl.PatchCallback;
import com.taobao.sophix.core.dex.PatchStatus;
import com.taobao.sophix.report.PatchReport;
import com.taobao.sophix.util.Logger;

import java.io.File;

/**
 * Stand-in for the Sophix SDK's dex patch engine (com.taobao.sophix.core.DexPatcher). The engine that swaps classes
 * in the running VM cannot be had: this plain stand-in patches nothing and stays {@link PatchStatus#NOT_PATCHED}.
 */
public class DexPatcher {

    private final boolean hotfix;
    private PatchStatus status = PatchStatus.NOT_PATCHED;

    public DexPatcher(PatchCallback callback, boolean hotfix) {
        this.hotfix = hotfix;
    }

    public void patch(PatchReport report, File patchFile, boolean onForeground) {
        Logger.warn("DexPatcher", "patch", "no dex patch engine, not patched", patchFile, "hotfix", hotfix);
    }

    public PatchStatus getStatus() {
        return status;
    }
}
