package com.taobao.sophix.core.dex.hot;

/**
 * Stand-in for the Sophix SDK's check whether this runtime can replace methods in place
 * (com.taobao.sophix.core.dex.hot.HotPatchSupport). The hot-fix engine is not here, so no runtime supports it.
 */
public class HotPatchSupport {

    public static boolean isSupported() {
        return false;
    }
}
