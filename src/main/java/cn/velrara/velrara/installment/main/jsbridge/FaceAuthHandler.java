/*
 * Intercepts the jsbridge URL with host installment_face_authentication, starts FaceIDActivity
 * from the WebView's Context and returns true; every other URI yields false without side effects.
 */
package cn.velrara.velrara.installment.main.jsbridge;

import android.net.Uri;
import android.webkit.WebView;

import cn.velrara.velrara.installment.main.activity.FaceIDActivity;
import com.obveren.base.webview.UrlInterceptor;

public class FaceAuthHandler implements UrlInterceptor {
    @Override
    public boolean consume(WebView view, Uri uri) {
        boolean result = false;
        if ("jsbridge".equals(uri.getScheme()) && "installment_face_authentication".equals(uri.getHost())) {
            view.getContext().startActivity(FaceIDActivity.getStartIntent(view.getContext()));
            result = true;
        }
        return result;
    }
}
