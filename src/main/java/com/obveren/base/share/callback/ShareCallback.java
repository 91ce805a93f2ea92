/*
 * ShareHelper.onShareResult calls exactly one of these methods, then drops the callback.
 */
package com.obveren.base.share.callback;

/**
 * 分享结果回调.
 */
public interface ShareCallback {

    void onSuccess(String path);

    void onFail(String message);
}
