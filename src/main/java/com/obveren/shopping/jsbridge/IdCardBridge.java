package com.obveren.shopping.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.obveren.base.webview.UriParamUtils;
import com.obveren.base.webview.UrlInterceptor;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.shopping.component.idcard.IdCardActivity;
import com.obveren.shopping.component.idcard.ManageIdCardFragment2;
import com.obveren.shopping.model.bean.IdCardListModel;

/**
 * 网页选择身份证：jsbridge://getIdCardInfo?status=商品要求的认证状态&callback=fn，选中后调用 fn(身份证json)
 */
public class IdCardBridge implements UrlInterceptor {

    @Override
    public boolean consume(final WebView view, Uri uri) {
        if (!"jsbridge".equals(uri.getScheme()) || !"getIdCardInfo".equals(uri.getHost())) {
            return false;
        }
        // status is read with getQueryParameter, which decodes it, while the callback goes through
        // UriParamUtils like in the other bridges.
        String status = uri.getQueryParameter("status");
        final String callback = UriParamUtils.getDecodedQueryParam(uri, "callback");
        // A missing or empty status is sent as "0". Any other value is passed on as it is.
        BridgeActivity.start(IdCardActivity.createIntent(view.getContext(), IdCardActivity.PAGE_SELECT,
                TextUtils.isEmpty(status) ? "0" : status),
                new BridgeActivityCallback() {
                    @Override
                    public void onActivityResult(BridgeActivity activity, int resultCode, Intent data) {
                        // The bridge finishes first on every result. The page is called back only
                        // for RESULT_OK with data and a card that can be read from it, so a cancel
                        // leaves the JavaScript callback uncalled.
                        activity.finish();
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            IdCardListModel idCard = ManageIdCardFragment2.getIdCardModel(data);
                            if (idCard != null) {
                                JsCallback.call(view, callback, new Gson().toJson(idCard));
                            }
                        }
                    }
                });
        return true;
    }
}
