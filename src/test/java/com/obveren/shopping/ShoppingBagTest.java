/*
 * Drives the cart page opened by its route. Each click on a row or on the checkout button is
 * checked against the form body the test server receives next. Checkout is followed into the order
 * confirmation fragment. A second test serves a variant cart whose checkout first asks, in a
 * dialog, which part to pay for.
 */
package com.obveren.shopping;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.shopping.component.orderconfirm.OrderConfirmFragment;
import com.obveren.shopping.component.shoppingbag.ShoppingBagFragment;
import com.obveren.shopping.widget.ShoppingToClearingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLDecoder;

import standin.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** trc://shoppingbag lists the cart and checks, changes, deletes, moves to favourites, empties and checks out. */
public class ShoppingBagTest extends ShoppingTestBase {

    private View openBag() throws Exception {
        open("trc://shoppingbag");
        ShoppingBagFragment bag = followFragment(ShoppingBagFragment.class);
        final View root = bag.getView();
        final RecyclerView list = root.findViewById(R.id.shoppingBagRecyclerView);
        // The adapter holds more rows than the two products counted in the title, so the three
        // conditions together mean the whole cart answer is shown.
        waitUntil(() -> list.getAdapter() != null && shows(root, "购物袋(2)") && itemCount(list) > 3);
        layout(root);
        return root;
    }

    private String sent(String path) throws Exception {
        // Form bodies arrive URL-encoded; decoding lets the assertions compare plain key=value
        // pairs, in the order the app writes them.
        return URLDecoder.decode(request("POST", path).getBody().readUtf8(), "UTF-8");
    }

    @Test
    public void bagChecksChangesDeletesFavoursEmptiesAndChecksOut() throws Exception {
        View root = openBag();
        assertShows(root, "保湿面霜");
        assertShows(root, "洁面乳");
        assertEquals("¥248.00", ((TextView) root.findViewById(R.id.shoppingBagTotalPrice)).getText().toString());
        // The checkout button counts the two checked items.
        assertEquals("结算(2)", ((TextView) root.findViewById(R.id.shoppingBagAccosunts)).getText().toString());

        rowOf(root, "保湿面霜").findViewById(R.id.productCheckBox).performClick();
        // Clicking the checked box sends is_checked=0 for cart id 1001.
        assertEquals("cart_id=1001&is_checked=0", sent("/app/cart/check"));

        rowOf(root, "保湿面霜").findViewById(R.id.productAddNum).performClick();
        // One press of plus, from a quantity of 1, sends quantity=2.
        assertEquals("cart_id=1001&quantity=2&action=plus", sent("/app/cart/quantity"));

        rowOf(root, "洁面乳").findViewById(R.id.productSlideDelete).performClick();
        // Delete, move to favourites and empty each ask for confirmation first; nothing is sent
        // until 确定 is clicked.
        clickInDialog("确定");
        assertEquals("cart_ids=1002", sent("/app/cart/remove"));

        // The row is still there because the server answers with the same cart.
        rowOf(root, "洁面乳").findViewById(R.id.productSlideMoveInto).performClick();
        clickInDialog("确定");
        assertEquals("cart_ids=1002&item_ids=602", sent("/app/cart/favorite"));

        waitUntilShows(root, "已下架围巾"); // the cart as the last answer has it
        rowOf(root, "已下架围巾").findViewById(R.id.productClearView).performClick();
        clickInDialog("确定");
        // The test checks only that the empty request arrives; request fails after ten seconds
        // otherwise.
        request("POST", "/app/cart/empty");

        layout(root);
        root.findViewById(R.id.shoppingBagAccosunts).performClick();
        idle();
        OrderConfirmFragment confirm = followFragment(OrderConfirmFragment.class);
        assertEquals("cart_buy", confirm.getArguments().getString("model"));
        // Checkout from the bag passes buy_type 0, where the h5 link passed 1.
        assertEquals(0, confirm.getArguments().getInt("buy_type"));
    }

    @Test
    public void mixedCartAsksWhichPartToCheckOut() throws Exception {
        serveVariant("GET/app/cart.json", read("variants/mixed-cart.json"));
        View root = openBag();
        root.findViewById(R.id.shoppingBagAccosunts).performClick();
        idle();
        // With the mixed cart, checkout shows this dialog instead of starting the order page.
        ShoppingToClearingDialog dialog = (ShoppingToClearingDialog) ShadowDialog.getLatestDialog();
        assertEquals("¥300.00", ((TextView) dialog.findViewById(R.id.to_clearing_cross_price)).getText().toString());
        dialog.findViewById(R.id.to_clearing_cross_btn).performClick();
        idle();
        OrderConfirmFragment confirm = followFragment(OrderConfirmFragment.class);
        // Choosing the cross part starts the order page with buy_type 1.
        assertEquals(1, confirm.getArguments().getInt("buy_type"));
        // AlertHelper.dialog is static, so it is cleared here for the tests that follow.
        AlertHelper.dialog = null;
    }
}
