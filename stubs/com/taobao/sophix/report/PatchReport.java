package com.taobao.sophix.report;

/**
 * Stand-in for the Sophix SDK's patch report (com.taobao.sophix.report.PatchReport): the fields PatchLoader fills
 * before SophixInternal.reportPatch (which only logs it: there is no report server).
 */
public class PatchReport {

    public final String patchId;
    public final String appVersion;
    public String status;
    public int errorCode;
    public int hotfix;
    public int patchType;
    public String extra;
    public long costTime;

    public PatchReport(String patchId, String appVersion) {
        this.patchId = patchId;
        this.appVersion = appVersion;
    }

    @Override
    public String toString() {
        return "patchId:" + patchId + " appVersion:" + appVersion + " status:" + status + " errorCode:" + errorCode
                + " hotfix:" + hotfix + " patchType:" + patchType + " extra:" + extra + " costTime:" + costTime;
    }
}
