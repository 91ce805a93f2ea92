/*
 * Intercepts the jsbridge URL with host paySDK_realName_authen and opens
 * TrpayThirdPartyAccountFragment inside FragmentHostActivity, using the WebView's Context. It
 * returns true so the URL counts as handled; other URIs yield false.
 */
package cn.velrara.velrara.installment.main.jsbridge;

import android.net.Uri;
import android.webkit.WebView;

import com.synono.pay.common.FragmentHostActivity;
import com.synono.pay.module.authentication.ui.TrpayThirdPartyAccountFragment;
import com.obveren.base.webview.UrlInterceptor;

public class RealNameAuthHandler implements UrlInterceptor {
    @Override
    public boolean consume(WebView webView, Uri uri){
        boolean result = false;
        if ("jsbridge".equals(uri.getScheme()) && "paySDK_realName_authen".equals(uri.getHost())) {
            webView.getContext().startActivity(FragmentHostActivity.newIntent(webView.getContext(), TrpayThirdPartyAccountFragment.newInstance()));
            result = true;
        }
        return result;
    }
}
