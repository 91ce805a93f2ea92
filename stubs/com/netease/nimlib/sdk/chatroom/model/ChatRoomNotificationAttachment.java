package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.Map;

/**
 * Stand-in for com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment (NetEase NIM 3.2.0, see
 * NIMClient): a member entered or left the room.
 */
public class ChatRoomNotificationAttachment implements MsgAttachment {

    private final NotificationType type;
    private final String operatorNick;
    private final Map<String, Object> extension;

    public ChatRoomNotificationAttachment(NotificationType type, String operatorNick, Map<String, Object> extension) {
        this.type = type;
        this.operatorNick = operatorNick;
        this.extension = extension;
    }

    public NotificationType getType() {
        return type;
    }

    public String getOperatorNick() {
        return operatorNick;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"type\":\"" + type + "\"}";
    }
}
