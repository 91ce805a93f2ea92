/*
 * Intercepts WebView URLs with scheme jsbridge and host viewpager and posts their state query flag
 * on the event bus under code 2004. consume returns true only for that scheme and host pair, and
 * false for any other URI, which leaves it unconsumed.
 */
package com.obveren.taiheapp.app.bridge.webview;

import android.net.Uri;
import android.webkit.WebView;

import com.obveren.base.webview.UrlInterceptor;
import com.obveren.core.eventbus.EventBus;

/**
 * 处理 jsbridge://viewpager，将 state 参数通过事件总线发出
 **/
public class ViewPagerBridgeHandler implements UrlInterceptor {
    @Override
    public boolean consume(WebView webView, Uri uri) {
        boolean consumed = false;
        if ("jsbridge".equals(uri.getScheme())
                && "viewpager".equals(uri.getHost())) {
            sendViewPagerEvent(uri);
            consumed = true;
        }
        return consumed;
    }

    private void sendViewPagerEvent(Uri uri) {
        //默认不写state就设置成true。
        boolean state = uri.getBooleanQueryParameter("state", true);
        EventBus.getInstance().post(2004, state);
    }
}
