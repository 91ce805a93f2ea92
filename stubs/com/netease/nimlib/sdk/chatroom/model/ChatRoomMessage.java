package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;

/**
 * Stand-in for com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage (NetEase NIM 3.2.0, see NIMClient).
 */
public class ChatRoomMessage implements Serializable {

    private final String roomId;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    private final String fromAccount;
    private final ChatRoomMessageExtension extension;

    public ChatRoomMessage(String roomId, MsgTypeEnum msgType, String content, MsgAttachment attachment,
                           String fromAccount, ChatRoomMessageExtension extension) {
        this.roomId = roomId;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
        this.fromAccount = fromAccount;
        this.extension = extension;
    }

    public String getSessionId() {
        return roomId;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return extension;
    }
}
