package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Stand-in for com.netease.nimlib.sdk.msg.attachment.MsgAttachment (NetEase NIM 3.2.0, see NIMClient).
 */
public interface MsgAttachment extends Serializable {

    String toJson(boolean send);
}
