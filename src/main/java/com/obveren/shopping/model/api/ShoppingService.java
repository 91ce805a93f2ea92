/*
 * Declares the shopping-server endpoints as Retrofit methods returning RxJava Observables, grouped
 * by feature (home, category, flash sale, cart, checkout, orders, addresses, ID cards, invoices,
 * coupons). ShoppingApiFactory turns it into an implementation bound to the configured base URL,
 * and the request classes and OrderApi2 call these methods. Relative paths resolve against that
 * base URL; form-encoded POSTs send @Field or @FieldMap values, while @Path and @Query values are
 * converted to text. Methods typed EmptyResponse never have their body read, and every other
 * response is parsed by Gson into the bean named in the return type. Requests go out only when the
 * returned Observable is subscribed.
 */
package com.obveren.shopping.model.api;

import com.obveren.core.http.EmptyResponse;
import com.obveren.shopping.model.bean.ActivityBanner;
import com.obveren.shopping.model.bean.Address;
import com.obveren.shopping.model.bean.AddressListModel;
import com.obveren.shopping.model.bean.ApiResponse;
import com.obveren.shopping.model.bean.ApiStatus;
import com.obveren.shopping.model.bean.AreaListModel;
import com.obveren.shopping.model.bean.BillInfoModel;
import com.obveren.shopping.model.bean.BrandResponse;
import com.obveren.shopping.model.bean.CartCheck;
import com.obveren.shopping.model.bean.CartResult;
import com.obveren.shopping.model.bean.CategoryDetail;
import com.obveren.shopping.model.bean.CategoryListModel;
import com.obveren.shopping.model.bean.CertificationInfo;
import com.obveren.shopping.model.bean.CertifyResult;
import com.obveren.shopping.model.bean.CheckoutInfo;
import com.obveren.shopping.model.bean.CollectResult;
import com.obveren.shopping.model.bean.CountLink;
import com.obveren.shopping.model.bean.CouponBundle;
import com.obveren.shopping.model.bean.CouponPacketList;
import com.obveren.shopping.model.bean.CouponPage;
import com.obveren.shopping.model.bean.ExchangeResult;
import com.obveren.shopping.model.bean.FlashSaleList;
import com.obveren.shopping.model.bean.GoodsItem;
import com.obveren.shopping.model.bean.GoodsItem2;
import com.obveren.shopping.model.bean.GoodsListPage;
import com.obveren.shopping.model.bean.HomeCategory;
import com.obveren.shopping.model.bean.IdCardListModel;
import com.obveren.shopping.model.bean.InvoiceResult;
import com.obveren.shopping.model.bean.MyOrderListItemModel;
import com.obveren.shopping.model.bean.NavigationTheme;
import com.obveren.shopping.model.bean.OrderResult;
import com.obveren.shopping.model.bean.OrderSummary;
import com.obveren.shopping.model.bean.PaymentRequest;
import com.obveren.shopping.model.bean.PaymentResponse;
import com.obveren.shopping.model.bean.RecommendGoodsPage;
import com.obveren.shopping.model.bean.ServerTime;
import com.obveren.shopping.model.bean.SpecialPromotionPage;
import com.obveren.shopping.model.bean.SplitCommissionModel;
import com.obveren.shopping.model.bean.TypedObjectRef;
import com.obveren.shopping.model.bean.UploadToken;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 商城服务器接口
 */
public interface ShoppingService {

    // <editor-fold desc="首页">
    @GET("app/home/categories")
    Observable<CategoryListModel> getCategories();

    /**
     * The whole channel order travels as one string in the channelIds field; its format is set by
     * the caller.
     */
    @FormUrlEncoded
    @POST("app/home/categories/sort")
    Observable<EmptyResponse> saveCategories(@Field("channelIds") String channelIds);

    /**
     * Parsed into ActivityBanner by Gson.
     */
    @GET("app/home/activityBanner")
    Observable<ActivityBanner> getActivityBanner();

    /**
     * Used by HomeConfigApi.getConfig.
     */
    @GET("app/home/config")
    Observable<NavigationTheme> getHomeConfig();

    /**
     * channelId fills the path segment and version is added as a query parameter; a null version
     * is left out of the URL by Retrofit.
     */
    @GET("app/home/channel/{channelId}")
    Observable<List<GoodsItem2>> getChannelCards(@Path("channelId") int channelId, @Query("version") String version);

    /**
     * query is passed through unchanged together with page and pageSize; the response lists
     * GoodsItem2.GoodsInfo entries.
     */
    @GET("app/home/goods")
    Observable<GoodsListPage> fetchGoodsList(@Query("query") String query, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Both ints are sent as form fields; the value passed for collect decides what the server
     * records.
     */
    @FormUrlEncoded
    @POST("app/item/collect")
    Observable<EmptyResponse> collect(@Field("item_id") int itemId, @Field("collect") int collect);

    /**
     * Returns the server's time as a ServerTime bean.
     */
    @GET("app/serverTime")
    Observable<ServerTime> getServerTime();
    // </editor-fold>

    // <editor-fold desc="分类">
    @GET("app/category")
    Observable<HomeCategory> getCategoryList();

    /**
     * catId is a String here but an int in getRecommendGoods; both end up as text in the path, and
     * a null String would make Retrofit reject the request.
     */
    @GET("app/category/{catId}")
    Observable<CategoryDetail> getCategoryDetail(@Path("catId") String catId);

    /**
     * Paged with page and pageSize query parameters.
     */
    @GET("app/category/{catId}/recommend")
    Observable<RecommendGoodsPage> getRecommendGoods(@Path("catId") int catId, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * The response is grouped into BrandResponse.groups.
     */
    @GET("app/brands")
    Observable<BrandResponse> loadBrands();
    // </editor-fold>

    // <editor-fold desc="特卖">
    @GET("app/flashsale")
    Observable<FlashSaleList> getFlashSales();

    /**
     * Sends only a page number; the page size is left to the server.
     */
    @GET("app/flashsale/{promotionId}/items")
    Observable<SpecialPromotionPage> getPromotionItems(@Path("promotionId") int promotionId, @Query("page") int page);

    /**
     * Unlike the home collect call, this one returns CollectResult, so the caller learns the
     * resulting collected state.
     */
    @FormUrlEncoded
    @POST("app/flashsale/collect")
    Observable<CollectResult> collectPromotionItem(@Field("item_id") int itemId);
    // </editor-fold>

    // <editor-fold desc="礼品定制、分享赚">
    @GET("app/qiniu/token")
    Observable<UploadToken> getUploadToken();

    /**
     * The name argument is sent under the form key contact; any null argument is omitted from the
     * form by Retrofit.
     */
    @FormUrlEncoded
    @POST("app/gift/custom")
    Observable<EmptyResponse> submitGiftCustom(@Field("items") String items, @Field("pay_date") String payDate,
                                               @Field("purchase_date") String purchaseDate, @Field("contact") String name,
                                               @Field("phone") String phone, @Field("remark") String remark);

    /**
     * Parsed into SplitCommissionModel.
     */
    @GET("app/commission")
    Observable<SplitCommissionModel> getCommission();
    // </editor-fold>

    // <editor-fold desc="购物袋">
    @GET("app/cart")
    Observable<CartResult> getCart();

    /**
     * Only the bag count is fetched, not the whole cart.
     */
    @GET("app/cart/count")
    Observable<CountLink> getBagCount();

    /**
     * The body is a JSON array, parsed into a List of GoodsItem through the generic type.
     */
    @GET("app/cart/recommend")
    Observable<List<GoodsItem>> getRecommendItems();

    /**
     * Most cart mutations below return the whole updated CartResult, so the caller can redraw the
     * cart from the response alone.
     */
    @FormUrlEncoded
    @POST("app/cart/selectAll")
    Observable<CartResult> selectAll(@Field("is_checked") int checked);

    /**
     * Checks or unchecks a single cart line by cart_id.
     */
    @FormUrlEncoded
    @POST("app/cart/check")
    Observable<CartResult> updateChecked(@Field("cart_id") int cartId, @Field("is_checked") int checked);

    /**
     * The grouped check state travels as one encoded string in cart_checked.
     */
    @FormUrlEncoded
    @POST("app/cart/checkGroup")
    Observable<CartResult> updateGroupChecked(@Field("cart_checked") String cartChecked);

    /**
     * quantity and action are both sent; how action combines with quantity is decided by the
     * server.
     */
    @FormUrlEncoded
    @POST("app/cart/quantity")
    Observable<CartResult> updateQuantity(@Field("cart_id") int cartId, @Field("quantity") int quantity, @Field("action") String action);

    /**
     * Several cart ids travel in one string field.
     */
    @FormUrlEncoded
    @POST("app/cart/remove")
    Observable<CartResult> removeItems(@Field("cart_ids") String cartIds);

    /**
     * Sends cart ids and item ids as two separate string fields.
     */
    @FormUrlEncoded
    @POST("app/cart/favorite")
    Observable<CartResult> moveToFavorite(@Field("cart_ids") String cartIds, @Field("item_ids") String itemIds);

    @POST("app/cart/empty")
    Observable<CartResult> emptyCart();

    /**
     * Same path as buyExchange but GET, reading the exchange candidates for a promotion and shop.
     */
    @GET("app/cart/exchange")
    Observable<CartCheck> getExchangeItems(@Query("promotion_id") String id, @Query("type") String type, @Query("shop_id") String shopId);

    /**
     * POST to the same exchange path, sending the chosen items as one string.
     */
    @FormUrlEncoded
    @POST("app/cart/exchange")
    Observable<ExchangeResult> buyExchange(@Field("obj_type") String objType, @Field("promotion_id") String id,
                                           @Field("mode") String mode, @Field("items") String items);
    // </editor-fold>

    // <editor-fold desc="订单确认">
    @GET("app/checkout")
    Observable<CheckoutInfo> getCheckoutInfo(@Query("mode") String mode, @Query("buy_type") int buyType);

    /**
     * Takes the same mode and buy_type pair as getCheckoutInfo.
     */
    @GET("app/checkout/discounts")
    Observable<CouponBundle> getCouponBundle(@Query("mode") String mode, @Query("buy_type") int buyType);

    /**
     * Adds address_id to mode and buy_type so the result depends on the chosen address.
     */
    @GET("app/checkout/freight")
    Observable<OrderSummary> getFreight(@Query("mode") String mode, @Query("buy_type") int buyType, @Query("address_id") int addressId);

    /**
     * Uses source_type, not buy_type, alongside mode.
     */
    @FormUrlEncoded
    @POST("app/checkout/coupon")
    Observable<OrderSummary> selectCoupon(@Field("mode") String mode, @Field("source_type") int sourceType, @Field("coupon_id") String couponId);

    /**
     * Selected and unselected packets travel as two separate string fields.
     */
    @FormUrlEncoded
    @POST("app/checkout/redPackets")
    Observable<OrderSummary> selectRedPackets(@Field("mode") String mode, @Field("source_type") int sourceType,
                                              @Field("selected") String selected, @Field("unselected") String unselected);

    @FormUrlEncoded
    @POST("app/order/create")
    Observable<OrderResult> submitOrder(@FieldMap Map<String, String> fields);
    // </editor-fold>

    // <editor-fold desc="订单、支付">
    @GET("app/order/list")
    Observable<MyOrderListItemModel> listOrders(@Query("page") int page, @Query("pageSize") int pageSize, @Query("status") String status);

    /**
     * tid is used as a path segment, so it must be non-null.
     */
    @GET("app/order/{tid}")
    Observable<MyOrderListItemModel.TradesBean> getTrade(@Path("tid") String tid);

    /**
     * The Java parameter other is sent under the key other_reason.
     */
    @FormUrlEncoded
    @POST("app/order/cancel")
    Observable<ApiStatus> cancelOrder(@Field("tid") String tid, @Field("reason") String reason, @Field("other_reason") String other);

    @FormUrlEncoded
    @POST("app/order/confirmReceipt")
    Observable<ApiStatus> confirmReceipt(@Field("tid") String tid);

    @FormUrlEncoded
    @POST("app/order/delete")
    Observable<ApiStatus> deleteOrder(@Field("tid") String tid);

    /**
     * Called by OrderApi2.getPayment.
     */
    @FormUrlEncoded
    @POST("app/payment/create")
    Observable<PaymentRequest> createPayment(@Field("tid") String tid);

    @FormUrlEncoded
    @POST("app/payment/offline")
    Observable<ApiResponse> payOffline(@Field("tid") String tid);

    /**
     * Called by OrderApi2.queryPayment.
     */
    @GET("app/payment/{paymentId}")
    Observable<PaymentResponse> queryPayment(@Path("paymentId") String paymentId);

    /**
     * Returns a TypedObjectRef for the order's group-buy.
     */
    @GET("app/order/{tid}/groupbuy")
    Observable<TypedObjectRef> getGroupBuy(@Path("tid") String tid);
    // </editor-fold>

    // <editor-fold desc="地址">
    @GET("app/address")
    Observable<List<AddressListModel>> getAddressList();

    /**
     * addressId is a String path segment.
     */
    @GET("app/address/{addressId}")
    Observable<Address> getAddressDetail(@Path("addressId") String addressId);

    /**
     * Serves both adding and editing: AddAddressRequest includes addressId only when editing.
     */
    @FormUrlEncoded
    @POST("app/address/save")
    Observable<EmptyResponse> saveAddress(@FieldMap Map<String, String> fields);

    /**
     * Sent as the addressId form field.
     */
    @FormUrlEncoded
    @POST("app/address/delete")
    Observable<EmptyResponse> deleteAddress(@Field("addressId") String addressId);

    /**
     * eTag is sent as a query parameter; a null value is left out of the URL.
     */
    @GET("app/area")
    Observable<AreaListModel> getAreaList(@Query("eTag") String eTag);
    // </editor-fold>

    // <editor-fold desc="身份证">
    @GET("app/idcard")
    Observable<List<IdCardListModel>> getIdCardList(@Query("status") String status);

    /**
     * cardId goes into the path as a String.
     */
    @GET("app/idcard/{cardId}")
    Observable<CertificationInfo> getIdCardDetail(@Path("cardId") String cardId);

    @FormUrlEncoded
    @POST("app/idcard/save")
    Observable<EmptyResponse> saveIdCard(@FieldMap Map<String, String> fields);

    /**
     * cardId is sent as a String here but as an int in certifyIdCard.
     */
    @FormUrlEncoded
    @POST("app/idcard/delete")
    Observable<EmptyResponse> deleteIdCard(@Field("cardId") String cardId);

    /**
     * The result is parsed into CertifyResult.
     */
    @FormUrlEncoded
    @POST("app/idcard/certify")
    Observable<CertifyResult> certifyIdCard(@Field("cardId") int cardId);
    // </editor-fold>

    // <editor-fold desc="发票">
    @GET("app/invoice")
    Observable<BillInfoModel> getInvoiceInfo(@Query("shop_ids") String shopIds);

    /**
     * Same path as getInvoiceInfo but POST; BillRequest fills the map.
     */
    @FormUrlEncoded
    @POST("app/invoice")
    Observable<InvoiceResult> submitInvoice(@FieldMap Map<String, String> fields);
    // </editor-fold>

    // <editor-fold desc="优惠券、红包">
    @GET("app/coupons")
    Observable<CouponPage> getCoupons(@Query("type") int type, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * code is sent as a single form field.
     */
    @FormUrlEncoded
    @POST("app/coupons/convert")
    Observable<EmptyResponse> convertCoupon(@Field("code") String code);

    /**
     * Paged like getCoupons, with type, page and pageSize.
     */
    @GET("app/redPackets")
    Observable<CouponPacketList> getRedPacketList(@Query("type") int type, @Query("page") int page, @Query("pageSize") int pageSize);
    // </editor-fold>
}
