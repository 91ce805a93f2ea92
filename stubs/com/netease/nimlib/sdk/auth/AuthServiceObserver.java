package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.netease.nimlib.sdk.auth.AuthServiceObserver (NetEase NIM 3.2.0, see NIMClient): login status
 * changes.
 */
public class AuthServiceObserver {

    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) {
            statusObservers.add(observer);
        } else {
            statusObservers.remove(observer);
        }
    }

    void notifyStatus(final StatusCode status) {
        for (final Observer<StatusCode> observer : new ArrayList<>(statusObservers)) {
            NIMClient.post(new Runnable() {
                @Override
                public void run() {
                    observer.onEvent(status);
                }
            });
        }
    }
}
