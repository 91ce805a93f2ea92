/*
 * Static wrappers for the order-confirmation flow, each forwarding to the shared shopping service
 * and returning its Observable. The mode string goes unchanged into every call, and a buy or
 * source type goes into most of them. Checkout info, coupons, freight and coupon or red-packet
 * selection map one-to-one onto service methods. submitOrder is the exception: it packs its many
 * arguments into one form-field map.
 */
package com.obveren.shopping.model.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obveren.shopping.model.api.ShoppingApiFactory;
import com.obveren.shopping.model.bean.CheckoutInfo;
import com.obveren.shopping.model.bean.CouponBundle;
import com.obveren.shopping.model.bean.OrderResult;
import com.obveren.shopping.model.bean.OrderSummary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 订单确认接口
 */
public class ConfirmApi {

    public static Observable<CheckoutInfo> getCheckoutInfo(String mode, int buyType) {
        return ShoppingApiFactory.service().getCheckoutInfo(mode, buyType);
    }

    /**
     * 可用的优惠券、红包
     */
    public static Observable<CouponBundle> getCouponBundle(String mode, int buyType) {
        return ShoppingApiFactory.service().getCouponBundle(mode, buyType);
    }

    /**
     * 按收货地址计算运费
     */
    public static Observable<OrderSummary> getFreight(String mode, int buyType, int addressId) {
        return ShoppingApiFactory.service().getFreight(mode, buyType, addressId);
    }

    /**
     * 选用优惠券
     */
    public static Observable<OrderSummary> confirm(String mode, int sourceType, String couponId) {
        // Despite its name this selects a coupon: it forwards to selectCoupon with the coupon id
        // as given.
        return ShoppingApiFactory.service().selectCoupon(mode, sourceType, couponId);
    }

    /**
     * 选用红包
     */
    public static Observable<OrderSummary> selectRedPackets(String mode, int sourceType, List<String> selectedIds, List<String> unselectedIds) {
        // Both id lists go out as comma-joined strings, e.g. ["a","b"] and [] become "a,b" and "".
        return ShoppingApiFactory.service().selectRedPackets(mode, sourceType,
                TextUtils.join(",", selectedIds), TextUtils.join(",", unselectedIds));
    }

    /**
     * 提交订单
     *
     * @param remark 店铺id -> 买家留言
     */
    public static Observable<OrderResult> submitOrder(String mode, int addressId, int idCardId, String cartMd5,
                                                      Map<Integer, String> remark, String payType, String buyType,
                                                      String receiptFlag, String receiptTitleType, String receiptTitleText,
                                                      String receiptDetailType) {
        // Keys are the form field names sent to the service, so renaming one changes the request;
        // ids are sent as decimal strings, e.g. addressId 42 becomes "42".
        Map<String, String> fields = new HashMap<>();
        fields.put("mode", mode);
        fields.put("addr_id", String.valueOf(addressId));
        fields.put("card_id", String.valueOf(idCardId));
        fields.put("md5_cart_info", cartMd5);
        // The shop-id-to-message map is serialized by Gson with string keys, e.g. {5="leave at
        // door"} becomes {"5":"leave at door"}.
        fields.put("mark", new Gson().toJson(remark));
        fields.put("pay_type", payType);
        fields.put("buy_type", buyType);
        fields.put("receipt_flag", receiptFlag);
        fields.put("receipt_title_type", receiptTitleType);
        fields.put("receipt_title_text", receiptTitleText);
        fields.put("receipt_detail_type", receiptDetailType);
        return ShoppingApiFactory.service().submitOrder(fields);
    }
}
