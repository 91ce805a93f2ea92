/*
 * Catches the jsbridge URL that asks to add an e-card. It opens the bind-card fragment and returns
 * true to mark the URL handled. The WebView reloads after an ECARD_REFRESH_LIST event.
 */
package cn.velrara.velrara.installment.main.jsbridge;

import android.net.Uri;
import android.webkit.WebView;

import com.synono.pay.common.FragmentHostActivity;
import com.synono.pay.common.config.Actions;
import com.synono.pay.module.cardbag.fragment.BindEcardFragment;
import com.obveren.base.webview.UrlInterceptor;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;

public class AddEcardHandler implements UrlInterceptor {
    @Override
    public boolean consume(final WebView view, Uri uri) {
        boolean result = false;
        // The host is matched by substring, so any host containing the token qualifies, unlike the
        // exact matches in the sibling handlers.
        if ("jsbridge".equals(uri.getScheme()) && uri.getHost().contains("paysdk_add_ecard")) {
            FragmentHostActivity.openFragment(view.getContext(),BindEcardFragment.newInstance());
            // One-shot listener: reload the page once the e-card has been bound
            EventBus.getInstance().register(new Object(){
                @Action(value = Actions.ECARD_REFRESH_LIST)
                public void onEcardAdded(){
                    EventBus.getInstance().unregister(this);
                    view.reload();
                }
            });
            result = true;
        }
        return result;
    }
}
