package com.taobao.sophix.aidl;

/**
 * Stand-in for the Sophix SDK's patch result callback (com.taobao.sophix.aidl.PatchCallback) that PatchLoader hands
 * to ResultReporter and DexPatcher; here a plain in-process interface.
 */
public interface PatchCallback {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
