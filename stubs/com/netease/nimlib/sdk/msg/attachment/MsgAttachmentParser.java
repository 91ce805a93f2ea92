package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Stand-in for com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser (NetEase NIM 3.2.0, see NIMClient).
 */
public interface MsgAttachmentParser extends Serializable {

    MsgAttachment parse(String json);
}
