package com.netease.nimlib.sdk;

/**
 * Stand-in for com.netease.nimlib.sdk.StatusCode (NetEase NIM 3.2.0, see NIMClient): the login status.
 */
public enum StatusCode {
    UNLOGIN,
    NET_BROKEN,
    LOGINED,
    KICKOUT;

    /** The SDK does not log in again by itself (kicked out). */
    public boolean wontAutoLogin() {
        // Only KICKOUT here; the NIM enum has further states that also stop auto-login.
        return this == KICKOUT;
    }
}
