package com.taobao.sophix.core;

import com.taobao.sophix.util.Logger;

import java.io.File;

/**
 * Stand-in for the Sophix SDK's resource patch engine (com.taobao.sophix.core.ResourcePatcher): the engine that
 * replaces the running app's resources cannot be had; this plain stand-in patches nothing.
 */
public class ResourcePatcher {

    public void patch(File patchFile) {
        Logger.warn("ResourcePatcher", "patch", "no resource patch engine, not patched", patchFile);
    }
}
