/*
 * Drives the shopping module's routes from outside. Links go through the shared router, and the
 * test follows each started intent into a native fragment or a web page. It then checks the
 * arguments built from each query. The bridge tests open a web page and feed jsbridge URLs to its
 * WebViewClient. They run the activities the bridge starts, hand the results back, and read the
 * last javascript: URL the WebView loaded to see what the page's callback receives.
 */
package com.obveren.shopping;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.obveren.base.webview.WebViewActivity;
import com.obveren.core.base.BridgeActivity;
import com.obveren.shopping.component.address.AddressActivity;
import com.obveren.shopping.component.idcard.IdCardActivity;
import com.obveren.shopping.component.myorder.CancelOrderFragment;
import com.obveren.shopping.component.myorder.MyOrderFragment;
import com.obveren.shopping.component.orderconfirm.OrderConfirmFragment;
import com.obveren.shopping.model.bean.AddressListModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop's H5 links open the native pages, and the WebView's JS bridges answer the page. */
public class RoutersBridgesTest extends ShoppingTestBase {

    @Test
    public void h5LinksOpenNativePages() throws Exception {
        // The query key mode arrives in the fragment arguments as model, and buy_type comes
        // through as an int, not a string.
        open("https://m.shop.example/orderConfirm?mode=cart_buy&buy_type=1");
        OrderConfirmFragment confirm = followFragment(OrderConfirmFragment.class);
        assertEquals("cart_buy", confirm.getArguments().getString("model"));
        assertEquals(1, confirm.getArguments().getInt("buy_type"));

        open("https://m.shop.example/tradeList?status=receive");
        // status=receive selects the fourth order tab, index 3.
        assertEquals(3, followFragment(MyOrderFragment.class).getArguments().getInt(MyOrderFragment.INDEX_KEY));

        open("https://m.shop.example/cancelOrder?tid=T900");
        assertEquals("T900", followFragment(CancelOrderFragment.class).getArguments().getString(CancelOrderFragment.ARG_ORDER_ID));

        // A route with no native page is passed to WebViewActivity; the assertion checks only that
        // the path and query survive at the end of the url.
        open("trc://groupMall?from=home");
        Intent web = started(WebViewActivity.class);
        assertTrue(web.getStringExtra("url").endsWith("/groupMall?from=home"));
    }

    private WebView openWeb() {
        // setup() runs the activity through create, start and resume, so the WebView and its
        // client exist before findViewById.
        Activity activity = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(app, "https://m.shop.example/checkout")).setup().get();
        idle();
        return (WebView) activity.findViewById(com.obveren.base.R.id.webView);
    }

    private static boolean load(WebView webView, String url) {
        // Robolectric's WebView does not navigate by itself, so the test calls the client's hook
        // as a real WebView would; true means a registered jsbridge interceptor took the URL.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        // Runs the work the bridge posted to the main looper before the caller checks started
        // intents or loaded URLs.
        idle();
        return handled;
    }

    @Test
    public void addressBridgeReturnsPickedAddressToThePage() throws Exception {
        WebView webView = openWeb();
        assertTrue(load(webView, "jsbridge://getAddressInfo?callback=onAddress"));
        // The bridge works through its own BridgeActivity, which starts the address picker for a
        // result once it is set up.
        Intent bridgeIntent = started(BridgeActivity.class);
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, bridgeIntent).setup().get();
        Intent select = shadowOf(bridge).getNextStartedActivityForResult().intent;
        assertEquals(AddressActivity.class.getName(), select.getComponent().getClassName());
        // The picker must open in its select mode to hand an address back.
        assertEquals(AddressActivity.VALUE_SELECT_PAGE, select.getStringExtra(AddressActivity.KEY_PAGE_TYPE));

        AddressListModel picked = new AddressListModel();
        picked.addressId = "301";
        picked.name = "张三";
        // Robolectric does not route results between activities, so the test delivers the picker's
        // answer itself, under the extra key the bridge reads.
        shadowOf(bridge).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("address_model", picked));
        // The bridge answers by loading a javascript: URL that calls the callback named in the
        // jsbridge query, with the model as JSON; the URL is the assertion message so a failure
        // shows it.
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onAddress({"));
        assertTrue(js, js.contains("\"addressId\":\"301\""));
    }

    @Test
    public void idCardBridgeReturnsPickedCardToThePage() throws Exception {
        WebView webView = openWeb();
        assertTrue(load(webView, "jsbridge://getIdCardInfo?status=0&callback=onCard"));
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, started(BridgeActivity.class)).setup().get();
        Intent select = shadowOf(bridge).getNextStartedActivityForResult().intent;
        // The picker is built from the bridge's own intent, so it gets the same extras, status=0
        // included.
        FragmentActivity cards = Robolectric.buildActivity(IdCardActivity.class, select).setup().get();
        final View list = top(cards).getView();
        // The card list loads from the test server in the background; its data gives three rows.
        waitUntil(() -> itemCount(list.findViewById(R.id.manage_idcard_recyclerView)) == 3);
        // Rows exist only after a layout pass.
        layout(list);
        rowOf(list, "张三").findViewById(R.id.manage_idcard_item).performClick();
        // The result code and intent that the row click set on the picker go back to the bridge
        // unchanged.
        shadowOf(bridge).receiveResult(select, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        String js = shadowOf(webView).getLastLoadedUrl();
        // cardId is checked as a JSON number, unlike addressId above, which is a string.
        assertTrue(js, js.startsWith("javascript:onCard({") && js.contains("\"cardId\":502"));
    }

    @Test
    public void payBridgesAnswerUnpaidWithoutWalletApps() throws Exception {
        WebView webView = openWeb();
        // The pay parameters are encoded so their own & and = characters stay inside the single
        // params value.
        assertTrue(load(webView, "jsbridge://wechatPay?callback=onPay&params="
                + android.net.Uri.encode("appid=wx1&partnerid=p&prepayid=pp&noncestr=n&timestamp=1&package=Sign&sign=s")));
        // No wallet app is installed under Robolectric, so the bridge shows a toast and still
        // answers the page.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:onPay({\"code\":1,\"msg\":\"未安装微信\"})", shadowOf(webView).getLastLoadedUrl());

        // Reusing the callback name onPay works because only the last loaded URL is read; this
        // bridge answers code 3 where the other answered 1.
        assertTrue(load(webView, "jsbridge://alipay?callback=onPay&orderInfo=" + android.net.Uri.encode("biz=1&sign=s")));
        assertEquals("javascript:onPay({\"code\":3,\"msg\":\"未安装支付宝\"})", shadowOf(webView).getLastLoadedUrl());
    }
}
