package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for NetEase NIM 3.2.0 (com.netease.nimlib.sdk; served, but on the JVM the SDK cannot reach NIM's
 * servers and its core-service reconnect loop crashes the main looper): exactly the members the live module
 * calls, over an in-process chat-room server. Login accepts any account that has a token; a logged-in client
 * can enter any room; every message sent to a room is delivered to the room's receive observers with the
 * sender's enter nick/avatar/extension (custom attachments go through the registered attachment parser, as
 * on the wire). Callbacks and observer events come on the main looper, as the SDK delivers them.
 */
public class NIMClient {

    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static Handler mainHandler;

    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        mainHandler = new Handler(Looper.getMainLooper());
        services.clear();
        services.put(MsgService.class, new MsgService());
        services.put(AuthServiceObserver.class, new AuthServiceObserver());
        services.put(AuthService.class, new AuthService((AuthServiceObserver) services.get(AuthServiceObserver.class)));
        services.put(ChatRoomServiceObserver.class, new ChatRoomServiceObserver());
        services.put(ChatRoomService.class, new ChatRoomService((AuthService) services.get(AuthService.class),
                (ChatRoomServiceObserver) services.get(ChatRoomServiceObserver.class),
                (MsgService) services.get(MsgService.class)));
        if (loginInfo != null) {
            getService(AuthService.class).login(loginInfo);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass) {
        T service = (T) services.get(serviceClass);
        if (service == null) {
            throw new IllegalStateException("NIMClient.init() first: " + serviceClass.getName());
        }
        return service;
    }

    /** Runs on the main looper (the SDK's callback thread). */
    public static void post(Runnable task) {
        mainHandler.post(task);
    }
}
