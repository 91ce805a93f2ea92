/*
 * Process-wide singleton holding one Callback2 listener. The page that starts WeChat authorization
 * sets the listener, and the code that receives WeChat's response fetches it with getListener.
 * Setting a new listener replaces the old one, so only one pending authorization is served at a
 * time.
 */
package com.obveren.taiheapp;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 把 WXEntryActivity 收到的微信授权结果交给发起授权的页面
 */
public class WXResultDispatcher {

    public interface Callback2 {
        void onSuccess(BaseResp baseResp);

        void onFail(BaseResp baseResp);

        void onCancel();
    }

    private static final WXResultDispatcher INSTANCE = new WXResultDispatcher();

    /**
     * Null until setListener is called; readers get null in that case.
     */
    private Callback2 listener;

    public static WXResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    public Callback2 getListener() {
        return listener;
    }
}
