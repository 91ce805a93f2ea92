/*
 * Checks the coupon bag route. It waits for the available coupons, converts a typed code and
 * checks the toast and the request body, then moves the pager to the red-packet page and checks
 * its count.
 */
package com.obveren.shopping;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obveren.shopping.component.coupon.CouponBagFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** trc://getCouponBag lists the coupons (and converts a code) and the red packets. */
public class CouponBagTest extends ShoppingTestBase {

    @Test
    public void couponsConvertAndRedPacketsList() throws Exception {
        open("trc://getCouponBag");
        CouponBagFragment bag = followFragment(CouponBagFragment.class);
        final View root = bag.getView();
        // The scope text appears only after the coupon list has loaded, so waiting for it shows
        // the page is ready.
        waitUntilShows(root, "全平台(特殊商品除外)");
        assertShows(root, "可用优惠券(1)");
        assertShows(root, "平台券");
        assertShows(root, "满100使用");

        // the first row of the available list converts a code
        ((TextView) root.findViewById(R.id.coupon_of_convert_edit)).setText("SHOP2030");
        root.findViewById(R.id.coupon_of_convert_commit).performClick();
        // The toast comes after the server answers, so the test waits for it before reading the
        // recorded request.
        waitUntil(() -> "优惠券兑换成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("code=SHOP2030", request("POST", "/app/coupons/convert").getBody().readUtf8());

        ((ViewPager) root.findViewById(R.id.coupon_bag_viewPager)).setCurrentItem(2);
        waitUntilShows(root, "新人红包");
        // The new page's rows bind only after layout, and the count header is checked once they
        // have.
        layout(root);
        assertShows(root, "有效红包(1)");
    }
}
