/*
 * Intercepts the jsbridge URL with host paySDK_back_ecardList, shows the e-card list and returns
 * true; other URIs yield false.
 */
package cn.velrara.velrara.installment.main.jsbridge;

import android.net.Uri;
import android.webkit.WebView;

import com.synono.pay.common.FragmentHostActivity;
import com.synono.pay.module.pay.PayBoxConfig;
import com.synono.pay.module.redpackets.ui.TrpayAvailableEcardFragment;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.webview.UrlInterceptor;

public class EcardListHandler implements UrlInterceptor {
    @Override
    public boolean consume(WebView webView, Uri uri){
        boolean result = false;
        if ("jsbridge".equals(uri.getScheme()) && "paySDK_back_ecardList".equals(uri.getHost())) {
            // PayBoxConfig chooses the form: either a configured H5 page opened through UrlRouter,
            // or the native fragment hosted in FragmentHostActivity.
            if(PayBoxConfig.useH5EcardList())
                UrlRouter.open(webView.getContext(), PayBoxConfig.getH5EcardListUrl());
            else
                webView.getContext().startActivity(FragmentHostActivity.newIntent(webView.getContext(), TrpayAvailableEcardFragment.newInstance()));
            result = true;
        }
        return result;
    }
}
