package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.StatusCode;

import java.io.Serializable;

/**
 * Stand-in for com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData (NetEase NIM 3.2.0, see NIMClient).
 */
public class ChatRoomStatusChangeData implements Serializable {

    public final StatusCode status;
    public final String roomId;

    public ChatRoomStatusChangeData(StatusCode status, String roomId) {
        this.status = status;
        this.roomId = roomId;
    }
}
