package com.taobao.sophix.patch;

/**
 * Stand-in for the Sophix SDK's patch switches that PatchLoader reads (PatchConfig): both off, as the app sets none.
 */
public class PatchConfig {

    /** hot (in-place) patching switched off */
    public static boolean hotDisabled = false;

    /** a new hot patch may be loaded while an old one is loaded */
    public static boolean allowReload = false;
}
