package com.taobao.sophix.core;

import com.taobao.sophix.core.dex.PatchStatus;
import com.taobao.sophix.util.Logger;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Stand-in for the Sophix SDK's native library patch engine (com.taobao.sophix.core.SoPatcher): the engine that
 * redirects native library loading cannot be had; this plain stand-in patches nothing and stays
 * {@link PatchStatus#NOT_PATCHED}.
 */
public class SoPatcher {

    private final String modifiedSo;
    private final File libDir;
    private PatchStatus status = PatchStatus.NOT_PATCHED;

    public SoPatcher(String modifiedSo, ZipFile patch, File libDir) {
        this.modifiedSo = modifiedSo;
        this.libDir = libDir;
    }

    public void patch(boolean onForeground) {
        Logger.warn("SoPatcher", "patch", "no so patch engine, not patched", modifiedSo, libDir);
    }

    public PatchStatus getStatus() {
        return status;
    }
}
