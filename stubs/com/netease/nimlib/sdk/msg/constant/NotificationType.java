package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for com.netease.nimlib.sdk.msg.constant.NotificationType (NetEase NIM 3.2.0, see NIMClient).
 */
public enum NotificationType {
    ChatRoomMemberIn,
    ChatRoomMemberExit
}
