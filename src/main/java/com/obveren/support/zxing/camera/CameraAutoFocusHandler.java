package com.obveren.support.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * {@link Camera.AutoFocusCallback} to send a message to a given {@link Handler} when the camera finishes autofocus.
 */
public class CameraAutoFocusHandler implements Camera.AutoFocusCallback {

    private static final String LOG_TAG = CameraAutoFocusHandler.class.getSimpleName();
    /**
     * Delay in milliseconds before the message is delivered.
     */
    private static final long autoFocusDelayMs = 1500L;

    private Handler handler;
    private int messageWhat;

    void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.messageWhat = message;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            // The message carries the autofocus success flag as a Boolean in obj.
            Message message = handler.obtainMessage(messageWhat, success);

            handler.sendMessageDelayed(message, autoFocusDelayMs);
            // Clearing the handler makes this one-shot: later callbacks are only logged until
            // setHandler is called again.
            handler = null;
        } else {
            Log.d(LOG_TAG, "Got auto-focus callback, but no handle for it");
        }
    }

}
