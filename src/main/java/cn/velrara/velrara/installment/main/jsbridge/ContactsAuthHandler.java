/*
 * Intercepts the jsbridge URL with host installment_contact_authentication, starts
 * ContactsActivity from the WebView's Context and returns true; any other URI yields false.
 */
package cn.velrara.velrara.installment.main.jsbridge;

import android.net.Uri;
import android.webkit.WebView;

import cn.velrara.velrara.installment.main.activity.ContactsActivity;
import com.obveren.base.webview.UrlInterceptor;

public class ContactsAuthHandler implements UrlInterceptor {
    @Override
    public boolean consume(WebView view, Uri uri) {
        boolean result = false;
        if ("jsbridge".equals(uri.getScheme()) && "installment_contact_authentication".equals(uri.getHost())) {
            view.getContext().startActivity(ContactsActivity.getStartIntent(view.getContext()));
            result = true;
        }
        return result;
    }
}
