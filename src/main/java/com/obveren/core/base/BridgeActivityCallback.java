package com.obveren.core.base;

import android.content.Intent;

/**
 * Hooks that BridgeActivity forwards to. Every method is a no-op, so subclasses override only the
 * ones they need.
 */
public abstract class BridgeActivityCallback {

    public void onCreate(BridgeActivity activity) {}

    public void onResume(BridgeActivity activity) {}

    public void onPause(BridgeActivity activity) {}

    public void onDestroy(BridgeActivity activity) {}

    public void onActivityResult(BridgeActivity activity, int resultCode, Intent data){}

}
