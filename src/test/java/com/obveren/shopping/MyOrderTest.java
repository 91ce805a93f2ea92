/*
 * Checks the actions on each order status in the order list. The list is opened through its web
 * link, and the child page for status "all" is found among the pager's fragments. The unpaid order
 * pays again through the pay module's cashier desk and is then cancelled with a typed reason. The
 * shipped order confirms receipt and the closed order is deleted. The same two button ids do a
 * different thing for each status, and each action is checked through its toast or alert and the
 * request body it sends.
 */
package com.obveren.shopping;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obveren.shopping.component.myorder.CancelOrderFragment;
import com.obveren.shopping.component.myorder.MyOrderFragment;
import com.obveren.shopping.component.myorder.MyOrderListFragment;
import com.synono.pay.common.FragmentHostActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My orders (trc route of the shop's order list): pay again, cancel with a reason, confirm receipt, delete. */
public class MyOrderTest extends ShoppingTestBase {

    /**
     * Waits for the POST to the path and returns its body URL-decoded.
     */
    private String sent(String path) throws Exception {
        return URLDecoder.decode(request("POST", path).getBody().readUtf8(), "UTF-8");
    }

    private View allOrders() throws Exception {
        open("https://m.shop.example/tradeList?status=all");
        MyOrderFragment orders = followFragment(MyOrderFragment.class);
        // The pager creates its page fragments only during layout, so without this the loop below
        // finds no pages.
        layout(orders.getView()); // the pager creates its pages
        View page = null;
        for (Fragment fragment : orders.getChildFragmentManager().getFragments()) {
            // Each page keeps its status in its arguments; if no page has "all", page stays null
            // and the wait below fails.
            if ("all".equals(fragment.getArguments().getString(MyOrderListFragment.STATUS_KEY))) {
                page = fragment.getView();
            }
        }
        final View list = page;
        waitUntil(() -> itemCount(list.findViewById(R.id.myorder_list_recyclerview)) == 3);
        layout(list);
        return list;
    }

    @Test
    public void ordersPayAgainCancelConfirmReceiptAndDelete() throws Exception {
        // Must come before the pay action so the pay module's cashier desk can be started.
        joinPay();
        View list = allOrders();
        View unpaid = rowOf(list, "保湿面霜");
        assertEquals("待付款", text(unpaid, R.id.myorder_item_one_pic_status));
        // The price is shown with a full-width yen sign and two decimals.
        assertEquals("实付款：￥209.00", text(unpaid, R.id.myorder_item_one_pic_price));

        unpaid.findViewById(R.id.myorder_item_one_pic_to_pay).performClick();
        // Paying again first creates a payment for the order and only then opens the cashier desk.
        assertEquals("tid=T1", sent("/app/payment/create"));
        Intent desk = started(FragmentHostActivity.class);
        assertTrue(desk.getStringExtra("fragment_class").endsWith("PayboxStartPageFragment"));
        closeCashierDesk(desk);

        unpaid.findViewById(R.id.myorder_item_one_pic_cancel).performClick();
        idle();
        CancelOrderFragment cancel = followFragment(CancelOrderFragment.class);
        final View form = cancel.getView();
        waitUntil(() -> "T1".equals(text(form, R.id.cancel_order_id)));
        form.findViewById(R.id.cancel_order_cancel).performClick();
        // Cancelling with no reason chosen stops at a toast and sends no request.
        assertEquals("请选择取消订单的原因", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.cancel_order_other).performClick();
        form.findViewById(R.id.cancel_order_cancel).performClick();
        // Choosing "other" also needs typed text; the empty field stops at a second toast.
        assertEquals("请填写取消订单的原因", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.cancel_order_other_txt)).setText("地址写错了");
        form.findViewById(R.id.cancel_order_cancel).performClick();
        // The request carries the chosen reason and the typed text as separate fields.
        assertEquals("tid=T1&reason=其他原因&other_reason=地址写错了", sent("/app/order/cancel"));
        waitUntil(() -> cancel.getActivity().isFinishing());
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());

        // The local variable shares its name with the sent method; this is legal Java, since
        // variables and methods are named apart, so sent(...) below still calls the method.
        View sent = rowOf(list, "洁面乳");
        assertEquals("待收货", text(sent, R.id.myorder_item_one_pic_status));
        // On a shipped order, the pay button's id does confirm receipt, which asks first in an
        // alert.
        sent.findViewById(R.id.myorder_item_one_pic_to_pay).performClick();
        idle();
        assertTrue(alertShows("是否要确认收货？"));
        clickInDialog("确定");
        assertEquals("tid=T2", sent("/app/order/confirmReceipt"));
        waitUntil(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));

        // The list is laid out again after the actions above, so rowOf finds the current rows.
        layout(list);
        View closed = rowOf(list, "羊毛围巾");
        assertEquals("已关闭", text(closed, R.id.myorder_item_one_pic_status));
        // On a closed order, the cancel button's id does delete, which also asks for confirmation
        // first.
        closed.findViewById(R.id.myorder_item_one_pic_cancel).performClick();
        idle();
        assertTrue(alertShows("确认删除该订单？"));
        clickInDialog("确定");
        assertEquals("tid=T3", sent("/app/order/delete"));
        waitUntil(() -> "删除订单成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
