package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Stand-in for com.netease.nimlib.sdk.Observer (NetEase NIM 3.2.0, see NIMClient).
 */
public interface Observer<T> extends Serializable {

    void onEvent(T event);
}
