package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/**
 * Stand-in for com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData (NetEase NIM 3.2.0, see NIMClient).
 */
public class EnterChatRoomResultData implements Serializable {

    private final String roomId;

    public EnterChatRoomResultData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
