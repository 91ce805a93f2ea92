/*
 * Intercepts the jsbridge URL with host installment_bank_support, starts SupportBankActivity from
 * the WebView's Context and returns true; other URIs yield false with no side effects.
 */
package cn.velrara.velrara.installment.main.jsbridge;

import android.net.Uri;
import android.webkit.WebView;

import cn.velrara.velrara.installment.main.activity.SupportBankActivity;
import com.obveren.base.webview.UrlInterceptor;

public class SupportBankHandler implements UrlInterceptor {
    @Override
    public boolean consume(WebView view, Uri uri) {
        boolean result = false;
        if ("jsbridge".equals(uri.getScheme()) && "installment_bank_support".equals(uri.getHost())) {
            view.getContext().startActivity(SupportBankActivity.getStartIntent(view.getContext()));
            result = true;
        }
        return result;
    }
}
