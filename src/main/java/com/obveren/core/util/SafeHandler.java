/*
 * Handler that catches any Exception or Error thrown while dispatching a message, so the looper
 * keeps running. The stack trace is logged through Logger under this class name and only appears
 * when Logger is enabled.
 */
package com.obveren.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class SafeHandler extends Handler {

    public SafeHandler() {
        super();
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            Logger.error(SafeHandler.class.getName(), Log.getStackTraceString(e));
        } catch (Error e) {
            Logger.error(SafeHandler.class.getName(), Log.getStackTraceString(e));
        }
    }
}
