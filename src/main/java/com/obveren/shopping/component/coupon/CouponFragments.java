/*
 * Entry point that creates the coupon wallet fragment by passing the type straight to
 * CouponBagFragment.newInstance.
 */
package com.obveren.shopping.component.coupon;

import android.support.v4.app.Fragment;

/**
 * 券包页面的入口
 */
public class CouponFragments {

    /**
     * @param type 为 CouponBagFragment.TYPE_RED_PACKET 时先显示红包，否则先显示优惠券
     */
    public static Fragment createFragment(String type) {
        return CouponBagFragment.newInstance(type);
    }
}
