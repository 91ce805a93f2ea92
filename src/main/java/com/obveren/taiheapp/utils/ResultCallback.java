package com.obveren.taiheapp.utils;

/**
 * 第三方SDK（连连支付）的回调
 */
public interface ResultCallback<T> {

    void onResult(T result);

    /**
     * @param msg 错误码或错误信息
     */
    void onError(String msg);
}
