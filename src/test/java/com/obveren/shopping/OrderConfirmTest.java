/*
 * Robolectric tests cover the shop's order confirm page, opened from its H5 link. They check the
 * ID-card name rule, picking an ID card through BridgeActivity, coupons, red packets, the invoice
 * page, online payment through the pay module's cashier desk (left unpaid) and offline payment
 * through a checkstand web page. Server replies are chosen with serveVariant, which sets a fixture
 * body or a "#status" error per request. openConfirm must run first, because it stores the hosting
 * activity that the tests later expect to finish after submission.
 */
package com.obveren.shopping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obveren.core.base.BridgeActivity;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.shopping.component.idcard.IdCardActivity;
import com.obveren.shopping.component.invoice.InvoiceFragment;
import com.obveren.shopping.component.orderconfirm.OrderConfirmFragment;
import com.obveren.shopping.config.AppUrls;
import com.synono.pay.module.pay.fragment.PayboxStartPageFragment;
import com.synono.pay.common.FragmentHostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order confirm page (opened as the shop's H5 link is) with address, ID card, coupons, red packets, invoice and
 * submission, paid online through the pay module's cashier desk (unpaid here) or offline; and its rules.
 */
public class OrderConfirmTest extends ShoppingTestBase {
    /**
     * Set by openConfirm so that tests can check that submitting finishes the page's activity.
     */
    private Activity confirmActivity;
    /** The checkout data with an ID card whose name matches the receiver. */
    private static String matchingCheckout() throws Exception {
        // Swaps card 503 (李四) for card 502 (张三) in the fixture text; String.replace changes
        // nothing if the exact snippet is absent, and the name checks would then fail.
        return read("server/GET/app/checkout.json").replace(
                "\"card_id\":503,\"name\":\"李四\",\"idnumber\":\"330106199202023456\"",
                "\"card_id\":502,\"name\":\"张三\",\"idnumber\":\"330106199001011234\"");
    }

    /**
     * Lays out on each poll because list rows appear only after layout; the total, the red-packet
     * row and the "1个可用" coupon label together mean every section is loaded.
     */
    private View openConfirm() throws Exception {
        open("https://m.shop.example/orderConfirm?mode=cart_buy&buy_type=0");
        OrderConfirmFragment confirm = followFragment(OrderConfirmFragment.class);
        confirmActivity = confirm.getActivity();
        final View root = confirm.getView();
        waitUntil(() -> {
            layout(root);
            return shows(root, "￥209.00") && shows(root, "红包") && findText(root, "1个可用") != null;
        });
        return root;
    }

    private String sent(String method, String path) throws Exception {
        RecordedRequest request = request(method, path);
        // POST bodies and GET paths are URL-decoded so that Chinese text and commas compare as
        // written.
        return URLDecoder.decode("POST".equals(method) ? request.getBody().readUtf8() : request.getPath(), "UTF-8");
    }

    /**
     * Sends a down/up touch pair at (5, 5), 50 ms apart, through dispatchTouchEvent, so views that
     * react to touches instead of clicks, such as the slip switch, see a full gesture.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    @Test
    public void namesMustMatchThenPaysOnlineThroughThePayModuleUnpaid() throws Exception {
        joinPay();

        View root = openConfirm();
        assertShows(root, "收货人：张三");
        assertShows(root, "收货地址：浙江省杭州市西湖区文三路100号");
        assertShows(root, "身份证信息：李四330106199202023456");
        assertShows(root, "¥199.00");
        assertShows(root, "共1件商品 小计：");

        // The default fixture pairs receiver 张三 with ID card 李四, so commit is blocked by the
        // mismatch alert.
        root.findViewById(R.id.order_confirm_of_commit).performClick();
        idle();
        assertTrue(alertShows("收货人姓名和身份证姓名不一致!"));
        clickInDialog("返回编辑");

        // pick another ID card: the ID card page opens for a result through BridgeActivity
        root.findViewById(R.id.order_confirm_of_idcard_view).performClick();
        idle();
        // The test builds the bridge from its intent, reads the request it started for a result,
        // runs IdCardActivity and passes its result back to the bridge by hand.
        Intent bridgeIntent = started(BridgeActivity.class);
        Activity bridge = Robolectric.buildActivity(BridgeActivity.class, bridgeIntent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(bridge).getNextStartedActivityForResult();
        assertEquals(IdCardActivity.class.getName(), pick.intent.getComponent().getClassName());
        FragmentActivity cards = Robolectric.buildActivity(IdCardActivity.class, pick.intent).setup().get();
        final View list = top(cards).getView();
        waitUntil(() -> itemCount(list.findViewById(R.id.manage_idcard_recyclerView)) == 3);
        layout(list);
        rowOf(list, "张三").findViewById(R.id.manage_idcard_item).performClick();
        // Tapping a card row returns it and finishes the ID card page at once.
        assertTrue(cards.isFinishing());
        shadowOf(bridge).receiveResult(pick.intent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        idle();
        layout(root);
        assertShows(root, "身份证信息：张三330106199001011234");

        root.findViewById(R.id.order_confirm_of_commit).performClick();
        String order = sent("POST", "/app/order/create");
        // The order carries the address, the newly picked card 502, the cart checksum, online
        // payment, the purchase mode and no receipt.
        assertTrue(order, order.contains("addr_id=301") && order.contains("card_id=502") && order.contains("md5_cart_info=md5-1")
                && order.contains("pay_type=online") && order.contains("mode=cart_buy") && order.contains("receipt_flag=0"));
        // Payment creation for trade T9001 follows the order, and the cashier desk then opens.
        assertEquals("tid=T9001", sent("POST", "/app/payment/create"));

        // the pay module's cashier desk opens for PAY1; closing it leaves the order unpaid
        Intent deskIntent = started(FragmentHostActivity.class);
        assertEquals(PayboxStartPageFragment.class.getName(), deskIntent.getStringExtra("fragment_class"));
        assertTrue(confirmActivity.isFinishing());
        closeCashierDesk(deskIntent);
        RecordedRequest next;
        // Drains further requests, up to 50 of them with a 300 ms wait each, and fails if any
        // /app/payment/ query follows; takeRequest returns null on timeout, which ends the loop.
        for (int i = 0; i < 50 && (next = server.takeRequest(300, TimeUnit.MILLISECONDS)) != null; i++) {
            assertFalse("unpaid orders are not queried: " + next.getPath(), next.getPath().startsWith("/app/payment/"));
        }
    }

    @Test
    public void couponRedPacketInvoiceAndOfflinePayment() throws Exception {
        // This checkout has matching names, and the invoice fixture offers normal, electronic and
        // VAT types with one content item.
        serveVariant("GET/app/checkout.json", matchingCheckout(), "GET/app/invoice.json",
                "{\"shop_invoice\":{\"invoice_type\":[\"NORMAL\",\"ELEC\",\"VAT\"],\"invoice_content\":[{\"id\":1,\"text\":\"商品明细\"}]}}");
        final View root = openConfirm();

        root.findViewById(R.id.order_confirm_of_coupon).performClick();
        idle();
        Dialog coupons = ShadowDialog.getLatestDialog();
        layout(coupons.getWindow().getDecorView());
        assertShows(coupons.getWindow().getDecorView(), "可用优惠券(1)");
        rowOf(coupons.getWindow().getDecorView(), "平台券").findViewById(R.id.order_confirm_of_coupon_item_view).performClick();
        // Choosing coupon CP1 re-prices the checkout: 209.00 drops to 189.00, matching the "已减20元"
        // label.
        assertTrue(sent("POST", "/app/checkout/coupon").contains("coupon_id=CP1"));
        waitUntilShows(root, "￥189.00");
        waitUntilShows(root, "已减20元");

        root.findViewById(R.id.order_confirm_of_red_packet).performClick();
        idle();
        Dialog packets = ShadowDialog.getLatestDialog();
        layout(packets.getWindow().getDecorView());
        rowOf(packets.getWindow().getDecorView(), "新人红包").findViewById(R.id.red_packet_item).performClick();
        assertTrue(sent("POST", "/app/checkout/redPackets").contains("selected=RP1"));
        waitUntilShows(root, "￥169.00");
        packets.findViewById(R.id.order_confirm_of_red_packet_commit).performClick();
        layout(root);
        assertShows(root, "已减10元");

        // invoice: switch it on, confirm the e-card notice, fill it in on the invoice page
        View footer = rowOf(root, "开具发票");
        // The invoice switch reacts to touches, so it is tapped with the touch helper, and turning
        // it on shows the e-card notice first.
        tap(footer.findViewById(R.id.order_confirm_of_commit_slipbtn));
        assertTrue(alertShows("赠送的活动e卡不支持开具发票，如需使用活动e卡请不要选择开具发票。"));
        clickInDialog("确定");
        footer.findViewById(R.id.order_confirm_of_bill_info).performClick();
        idle();
        InvoiceFragment invoice = followFragment(InvoiceFragment.class);
        assertTrue(sent("GET", "/app/invoice").contains("shop_ids=10"));
        final View form = invoice.getView();
        waitUntil(() -> form.findViewById(R.id.bill_content_title) != null && "商品明细".equals(text(form, R.id.bill_content_title)));
        form.findViewById(R.id.invoice_type_vat).performClick();         // a VAT invoice is sent only with an address
        for (int id : new int[]{R.id.bill_of_zzs_product_name, R.id.bill_of_zzs_code, R.id.bill_of_zzs_address,
                R.id.bill_of_zzs_tel, R.id.bill_of_zzs_bank_name, R.id.bill_of_zzs_bank_num}) {
            ((TextView) form.findViewById(id)).setText("1");
        }
        form.findViewById(R.id.invoice_commit).performClick();
        // With VAT chosen and every VAT field filled, commit still stops with the
        // choose-an-address toast.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.invoice_type_normal).performClick();
        form.findViewById(R.id.invoice_commit).performClick();
        String bill = sent("POST", "/app/invoice");
        // Switching to a normal invoice lets commit post a personal title with the chosen content,
        // and the footer then shows "个人-普通".
        assertTrue(bill, bill.contains("title_type=个人") && bill.contains("title=商品明细"));
        waitUntil(() -> invoice.getActivity().isFinishing());
        layout(root);
        assertShows(root, "个人-普通");

        footer.findViewById(R.id.order_confirm_of_pay_way).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.order_confirm_of_pay_way_offline_view).performClick();
        idle();
        assertEquals("线下支付", text(footer, R.id.order_confirm_of_pay_way_txt));

        root.findViewById(R.id.order_confirm_of_commit).performClick();
        String order = sent("POST", "/app/order/create");
        // The offline order must carry the matching card, offline payment, the receipt flag and
        // the normal personal invoice title.
        assertTrue(order, order.contains("card_id=502") && order.contains("pay_type=offline") && order.contains("receipt_flag=1")
                && order.contains("receipt_title_type=NORMAL") && order.contains("receipt_title_text=个人"));
        assertEquals("tid=T9001", sent("POST", "/app/payment/offline"));
        Intent checkstand = started(WebViewActivity.class);
        // Offline payment opens the checkstand web page for PAY2 under the app's base URL, and the
        // confirm page finishes.
        assertEquals(AppUrls.baseUrl + "/checkstand_wx/#/loading?payId=PAY2&from=trc", checkstand.getStringExtra("url"));
        assertTrue(confirmActivity.isFinishing());
    }

    @Test
    public void failedDiscountsLoadAgainOnRetry() throws Exception {
        // A 500 reply for the discounts call makes the page show its tap-to-reload view.
        serveVariant("GET/app/checkout/discounts.json", "#status 500\n{\"error\":{\"code\":500,\"description\":\"服务器有点忙\"}}");
        open("https://m.shop.example/orderConfirm?mode=cart_buy&buy_type=0");
        final View root = followFragment(OrderConfirmFragment.class).getView();
        waitUntil(() -> {
            layout(root);
            return shows(root, "点击屏幕重新加载");
        });
        // Calling serveVariant with no arguments drops the error reply, so the retry loads
        // normally and lists three rows.
        serveVariant();
        root.findViewById(R.id.order_confirm_of_loadingView).performClick();
        waitUntil(() -> {
            layout(root);
            return shows(root, "￥209.00") && findText(root, "1个可用") != null;
        });
        assertEquals(3, itemCount(root.findViewById(R.id.order_confirm_of_recyclerview)));
    }

    @Test
    public void changedCartAndExpiredRedPacketAskToReload() throws Exception {
        String checkout = matchingCheckout();
        serveVariant("GET/app/checkout.json", checkout,
                "POST/app/order/create.json", "#status 400\n{\"error\":{\"code\":10000,\"description\":\"购物车有变动\"}}");
        View root = openConfirm();
        root.findViewById(R.id.order_confirm_of_commit).performClick();
        request("POST", "/app/order/create");
        waitUntil(() -> alertShows("您当前购买的商品有变动，是否继续购买？"));
        clickInDialog("继续");
        // Continuing loads the checkout again with the same purchase mode.
        assertTrue(sent("GET", "/app/checkout").contains("mode=cart_buy"));

        serveVariant("GET/app/checkout.json", checkout,
                "POST/app/order/create.json", "#status 400\n{\"error\":{\"code\":10010,\"description\":\"红包已失效\"}}");
        waitUntil(() -> {
            layout(root);
            return findText(root, "1个可用") != null;
        });
        root.findViewById(R.id.order_confirm_of_commit).performClick();
        request("POST", "/app/order/create");
        waitUntil(() -> alertShows("您有红包已失效，请刷新试试"));
        clickInDialog("确定");
        assertTrue(sent("GET", "/app/checkout").contains("buy_type=0"));
    }
}
