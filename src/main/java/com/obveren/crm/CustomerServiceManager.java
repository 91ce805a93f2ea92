/*
 * Opens the customer-service chat and keeps a process-wide unread count with change listeners.
 * startChat2 first fetches the user's identity over HTTP and stores it in UserPrefs, then opens
 * CustomerServiceChatActivity. Opening the chat also resets the unread count to zero and notifies
 * the listeners.
 */
package com.obveren.crm;

import android.content.Context;
import android.content.Intent;

import com.obveren.core.base.AppContext;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.crm.api.UserInfo;
import com.obveren.crm.api.UserInfoApi;
import com.obveren.crm.config.UserPrefs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 在线客服：打开客服会话，未读消息数及其监听
 * <p>
 * 进入会话前先从客服系统取当前用户在客服系统中的身份（uid/uname），保存在 crm 的 UserPrefs 中
 */
public class CustomerServiceManager {

    /**
     * 未读消息数变化的监听
     */
    public interface UnreadListener {
        void onUnreadCountChanged(int unreadCount);
    }

    /**
     * Copy-on-write, so setUnreadCount iterates over a snapshot, and a listener may add or remove
     * listeners inside its callback.
     */
    private static final List<UnreadListener> listeners = new CopyOnWriteArrayList<>();
    private static int unreadCount;

    public static void addListener(UnreadListener listener) {
        // Null and already-registered listeners are ignored, so a screen that registers on every
        // resume is still notified only once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(UnreadListener listener) {
        listeners.remove(listener);
    }

    /**
     * 客服未读消息数
     */
    public static int countUnread() {
        return unreadCount;
    }

    /**
     * 打开客服会话
     *
     * @param settingId 客服接待组，空时为默认接待组
     * @param groupName 会话标题，空时为"在线客服"
     */
    public static void startChat2(final String settingId, final String groupName) {
        HttpManager.subscribe2(UserInfoApi.fetchUserInfo(), new HttpCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                UserPrefs.setUid(userInfo.userId);
                UserPrefs.setUserName(userInfo.userName);
                openChat(settingId, groupName);
            }

            // On failure the chat still opens, with whatever uid and name UserPrefs kept from an
            // earlier success, or none.
            @Override
            public void onFailure(ServerResultCode code, String message) {
                // 未取到客服用户信息时以访客身份进入
                openChat(settingId, groupName);
            }
        });
    }

    private static void openChat(String settingId, String groupName) {
        // 进入会话即已读
        setUnreadCount(0);
        // The current activity is preferred. Without one, the application context is used, and
        // starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
        Context context = AppContext.getCurrentActivity() != null ? AppContext.getCurrentActivity() : AppContext.getContext();
        Intent intent = CustomerServiceChatActivity.newIntent(context, settingId, groupName);
        if (context == AppContext.getContext()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void setUnreadCount(int count) {
        // Listeners hear only real changes. From a count of 3, opening the chat notifies 0 once,
        // and opening it again notifies nothing.
        if (unreadCount == count) {
            return;
        }
        unreadCount = count;
        for (UnreadListener listener : listeners) {
            listener.onUnreadCountChanged(count);
        }
    }
}
