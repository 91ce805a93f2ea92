package com.obveren.shopping.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.obveren.base.webview.UriParamUtils;
import com.obveren.base.webview.UrlInterceptor;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.shopping.component.address.AddressActivity;
import com.obveren.shopping.component.address.SelectAddressFragment;
import com.obveren.shopping.model.bean.AddressListModel;

/**
 * 网页选择收货地址：jsbridge://getAddressInfo?callback=fn，选中后调用 fn(地址json)
 */
public class AddressBridge implements UrlInterceptor {

    @Override
    public boolean consume(final WebView view, Uri uri) {
        if (!"jsbridge".equals(uri.getScheme()) || !"getAddressInfo".equals(uri.getHost())) {
            return false;
        }
        // The callback name is read before the activity starts and captured, together with the
        // WebView, for use when the result arrives.
        final String callback = UriParamUtils.getDecodedQueryParam(uri, "callback");
        BridgeActivity.start(AddressActivity.createIntent(view.getContext(), AddressActivity.VALUE_SELECT_PAGE),
                new BridgeActivityCallback() {
                    @Override
                    public void onActivityResult(BridgeActivity activity, int resultCode, Intent data) {
                        // The bridge is finished on every result, including a cancel, so it never
                        // stays open.
                        activity.finish();
                        // A cancel, a missing intent or a missing address sends nothing to the
                        // page, so the JavaScript callback is not called in those cases.
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            AddressListModel address = SelectAddressFragment.getAddressFromIntent(data);
                            if (address != null) {
                                // Gson serializes the whole AddressListModel, so the JSON field
                                // names follow that model's fields.
                                JsCallback.call(view, callback, new Gson().toJson(address));
                            }
                        }
                    }
                });
        return true;
    }
}
