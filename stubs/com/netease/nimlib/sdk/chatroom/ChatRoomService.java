package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for com.netease.nimlib.sdk.chatroom.ChatRoomService (NetEase NIM 3.2.0, see NIMClient): a logged-in
 * client enters any room (1000 "not logged in" otherwise); a message sent into the room reaches the other
 * members, not its sender (a message that carries another account comes from that member's client); sending
 * outside a room fails with 13002.
 */
public class ChatRoomService {

    public static final int CODE_UNLOGIN = 1000;
    public static final int CODE_NOT_IN_ROOM = 13002;

    private final AuthService auth;
    private final ChatRoomServiceObserver observer;
    private final MsgService msgService;
    private final Map<String, EnterChatRoomData> entered = new HashMap<>();
    private final Map<String, Integer> enterErrors = new HashMap<>();

    public ChatRoomService(AuthService auth, ChatRoomServiceObserver observer, MsgService msgService) {
        this.auth = auth;
        this.observer = observer;
        this.msgService = msgService;
    }

    public InvocationFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        String account = auth.account();
        if (account == null) {
            enterErrors.put(data.getRoomId(), CODE_UNLOGIN);
            return InvocationFuture.failed(CODE_UNLOGIN);
        }
        enterErrors.remove(data.getRoomId());
        entered.put(data.getRoomId(), data);
        observer.notifyStatus(new ChatRoomStatusChangeData(StatusCode.LOGINED, data.getRoomId()));
        observer.deliver(new ChatRoomMessage(data.getRoomId(), MsgTypeEnum.notification, null,
                new ChatRoomNotificationAttachment(NotificationType.ChatRoomMemberIn, data.getNick(), data.getNotifyExtension()),
                account, null));
        return InvocationFuture.succeeded(new EnterChatRoomResultData(data.getRoomId()));
    }

    public void exitChatRoom(String roomId) {
        entered.remove(roomId);
    }

    public int getEnterErrorCode(String roomId) {
        Integer code = enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        EnterChatRoomData member = entered.get(message.getSessionId());
        String account = auth.account();
        if (member == null || account == null) {
            return InvocationFuture.failed(CODE_NOT_IN_ROOM);
        }
        // the room delivers a message to its other members, not back to its sender
        if (message.getFromAccount() != null && !message.getFromAccount().equals(account)) {
            ChatRoomMessageExtension extension = message.getChatRoomMessageExtension();
            observer.deliver(new ChatRoomMessage(message.getSessionId(), message.getMsgType(), message.getContent(),
                    msgService.transmit(message.getAttachment()), message.getFromAccount(),
                    extension != null ? extension : new ChatRoomMessageExtension(null, null, null)));
        }
        return InvocationFuture.succeeded(null);
    }
}
