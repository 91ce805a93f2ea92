package com.obveren.support.zxing.decoding;

import com.google.zxing.Result;

/**
 * 二维码解码结果的回调（在主线程）
 */
public interface DecodeCallback {

    /**
     * 解出了二维码
     */
    void onDecodeSucceeded(Result result);

    /**
     * 这一帧（或这张图片）中没有二维码
     */
    void onDecodeFailed();
}
