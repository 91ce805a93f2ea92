package com.netease.nimlib.sdk;

/**
 * Stand-in for com.netease.nimlib.sdk.SDKOptions (NetEase NIM 3.2.0, see NIMClient): the SDK options.
 */
public class SDKOptions {
}
