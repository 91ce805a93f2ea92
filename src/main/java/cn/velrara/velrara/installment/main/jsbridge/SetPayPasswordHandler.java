/*
 * Intercepts the jsbridge URL with host installment_set_payPassword and opens SetPayPwdFragment
 * inside FragmentHostActivity from the WebView's Context. It returns true to mark the URL handled;
 * other URIs yield false.
 */
package cn.velrara.velrara.installment.main.jsbridge;

import android.net.Uri;
import android.webkit.WebView;

import com.synono.pay.common.FragmentHostActivity;
import com.synono.pay.module.cardbag.fragment.SetPayPwdFragment;
import com.obveren.base.webview.UrlInterceptor;

public class SetPayPasswordHandler implements UrlInterceptor {
    @Override
    public boolean consume(WebView webView, Uri uri){
        boolean result = false;
        if ("jsbridge".equals(uri.getScheme()) && "installment_set_payPassword".equals(uri.getHost())) {
            webView.getContext().startActivity(FragmentHostActivity.newIntent(webView.getContext(), SetPayPwdFragment.newInstance()));
            result = true;
        }
        return result;
    }
}
