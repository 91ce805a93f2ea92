/*
 * Spreads login state changes within the app through LocalBroadcastManager. sendLoginStatus puts
 * the boolean under KEY_STATUS. register wraps a listener in a receiver for the same action and
 * returns that receiver so the caller can unregister it later.
 */
package com.obveren.base.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obveren.core.base.AppContext;
import com.obveren.core.util.ErrorReporter;

public class LoginStatus {

    public static final String ACTION_LOGIN_STATUS_CHANGED = "trc:login_status_changed";
    public static final String KEY_STATUS = "status";

    public static void sendLoginStatus(boolean status) {
        final Intent loginStatusIntent = new Intent(ACTION_LOGIN_STATUS_CHANGED);
        loginStatusIntent.putExtra(KEY_STATUS, status);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(loginStatusIntent);
    }

    public static BroadcastReceiver register(Context context, final LoginStatusListener listener) {
        final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Listener failures, including any Throwable the listener declares, are reported
                // instead of escaping onReceive.
                try {
                    // A broadcast without the extra is read as false.
                    boolean status = intent.getBooleanExtra(KEY_STATUS, false);
                    listener.onStatusChanged(status);
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }

            }
        };
        IntentFilter statusFilter = new IntentFilter(ACTION_LOGIN_STATUS_CHANGED);
        LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver, statusFilter);
        // register does not keep this receiver, so the caller must hold it to unregister it.
        return statusReceiver;
    }

    public interface LoginStatusListener {
        /**
         * May throw any Throwable; the receiver built in register catches it and reports it.
         */
        void onStatusChanged(boolean status) throws Throwable;
    }
}
