package com.taobao.sophix.listener;

/**
 * Stand-in for the Sophix SDK's patch status listener (com.taobao.sophix.listener.PatchLoadStatusListener), as
 * ThApplication implements it: code 1 loaded, 12 relaunch needed, 13 load failed, ... (see SophixInternal).
 */
public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
