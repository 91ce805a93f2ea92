package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Stand-in for com.netease.nimlib.sdk.msg.MsgService (NetEase NIM 3.2.0, see NIMClient): the parser of custom
 * message attachments.
 */
public class MsgService {

    private MsgAttachmentParser parser;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /** An attachment as a receiver gets it: its JSON read back by the registered parser. */
    public MsgAttachment transmit(MsgAttachment attachment) {
        if (parser == null || attachment == null) {
            return attachment;
        }
        return parser.parse(attachment.toJson(false));
    }
}
