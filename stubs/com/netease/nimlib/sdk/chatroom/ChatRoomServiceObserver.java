package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver (NetEase NIM 3.2.0, see NIMClient):
 * messages received in the entered rooms and the rooms' online status.
 */
public class ChatRoomServiceObserver {

    private final List<Observer<List<ChatRoomMessage>>> messageObservers = new ArrayList<>();
    private final List<Observer<ChatRoomStatusChangeData>> statusObservers = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        if (register) {
            messageObservers.add(observer);
        } else {
            messageObservers.remove(observer);
        }
    }

    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        if (register) {
            statusObservers.add(observer);
        } else {
            statusObservers.remove(observer);
        }
    }

    void deliver(final ChatRoomMessage message) {
        for (final Observer<List<ChatRoomMessage>> observer : new ArrayList<>(messageObservers)) {
            NIMClient.post(new Runnable() {
                @Override
                public void run() {
                    if (messageObservers.contains(observer)) {
                        // Always a one-message list in this stub, while NIM may hand several
                        // received messages to one callback.
                        observer.onEvent(Collections.singletonList(message));
                    }
                }
            });
        }
    }

    void notifyStatus(final ChatRoomStatusChangeData data) {
        for (final Observer<ChatRoomStatusChangeData> observer : new ArrayList<>(statusObservers)) {
            NIMClient.post(new Runnable() {
                @Override
                public void run() {
                    if (statusObservers.contains(observer)) {
                        observer.onEvent(data);
                    }
                }
            });
        }
    }
}
