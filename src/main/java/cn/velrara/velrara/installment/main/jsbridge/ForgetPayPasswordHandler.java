/*
 * Intercepts the jsbridge URL with host paySDK_forgetPayPassword, opens the forgotten-password
 * fragment in FragmentHostActivity and returns true; other URIs yield false.
 */
package cn.velrara.velrara.installment.main.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.synono.pay.common.FragmentHostActivity;
import com.synono.pay.common.PayInfo;
import com.synono.pay.module.cardbag.fragment.TrpayForgotPwdFragment;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.webview.UrlInterceptor;

public class ForgetPayPasswordHandler implements UrlInterceptor {
    @Override
    public boolean consume(WebView webView, Uri uri){
        boolean result = false;
        if ("jsbridge".equals(uri.getScheme()) && "paySDK_forgetPayPassword".equals(uri.getHost())) {
            // Fills the static PayInfo.phoneNo from the login account name only when phoneNo is
            // empty and a name exists, so a number that is already set is kept.
            if(TextUtils.isEmpty(PayInfo.phoneNo) && !TextUtils.isEmpty(UserPrefs.getLoginAcctName()))
                PayInfo.phoneNo = UserPrefs.getLoginAcctName();
            webView.getContext().startActivity(FragmentHostActivity.newIntent(webView.getContext(), TrpayForgotPwdFragment.newInstance()));
            result = true;
        }
        return result;
    }
}
