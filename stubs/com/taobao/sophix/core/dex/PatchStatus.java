package com.taobao.sophix.core.dex;

/**
 * Stand-in for the Sophix SDK's patch state (com.taobao.sophix.core.dex.PatchStatus) that the patchers report.
 */
public enum PatchStatus {
    NOT_PATCHED,
    PATCHED
}
