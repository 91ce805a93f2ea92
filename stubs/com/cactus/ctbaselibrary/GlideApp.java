package com.cactus.ctbaselibrary;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Stand-in for com.cactus.ctbaselibrary.GlideApp (Glide's generated API in the live base library, not served):
 * it hands out the real Glide 4.9.0, whose request builders already carry the options the callers use.
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }
}
