/*
 * Drives the checkout screen for one order code and buy type, which are taken from the fragment
 * arguments. loadOrder fetches the checkout info and then loadDiscounts fetches the coupon bundle,
 * and the `requesting` flag stays set across both requests. The cart is split into per-shop groups
 * and shown in a nested RecyclerView: the outer OrderAdapter has an address head, one row per
 * group and a pay footer, and each group row has its own ProductGroupAdapter. Picking an address,
 * coupons or red packets replaces `order` and recomputes which red packets qualify. Committing
 * validates the address and ID card, submits, and then routes to the offline checkstand or the
 * online cashier.
 */
package com.obveren.shopping.component.orderconfirm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brateria.android.common.widget.SlipButton;
import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.utils.CashierUrlBuilder;
import com.obveren.core.base.AppContext;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.ErrorDetail;
import com.obveren.core.http.ErrorResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestCallback2;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.ValueUtils;
import com.obveren.core.widget.LoadingImageView;
import com.obveren.shopping.R;
import com.obveren.shopping.config.AppUrls;
import com.obveren.shopping.component.address.AddressActivity;
import com.obveren.shopping.component.address.SelectAddressFragment;
import com.obveren.shopping.component.idcard.IdCardActivity;
import com.obveren.shopping.component.idcard.ManageIdCardFragment2;
import com.obveren.shopping.component.invoice.InvoiceFragment;
import com.obveren.shopping.component.myorder.MyOrderFragment;
import com.obveren.shopping.span.CenteredImageSpan;
import com.obveren.shopping.model.bean.AddressListModel;
import com.obveren.shopping.model.bean.ApiResponse;
import com.obveren.shopping.model.bean.CartResponse;
import com.obveren.shopping.model.bean.CartResponse.CartShop;
import com.obveren.shopping.model.bean.CartResponse.CartShop.CartShopItem;
import com.obveren.shopping.model.bean.CartResponse.CartShop.CartShopItem.CartShopItemGift;
import com.obveren.shopping.model.bean.CartResponse.CartShop.CartShopRepo;
import com.obveren.shopping.model.bean.CartResponse.CartShop.CartShopRepo.CartShopRepoItem;
import com.obveren.shopping.model.bean.CheckoutInfo;
import com.obveren.shopping.model.bean.CouponBundle;
import com.obveren.shopping.model.bean.CouponBundle.RedPacket;
import com.obveren.shopping.model.bean.IdCardListModel;
import com.obveren.shopping.model.bean.MessageResult;
import com.obveren.shopping.model.bean.OrderResult;
import com.obveren.shopping.model.bean.OrderSummary;
import com.obveren.shopping.model.bean.PaymentRequest;
import com.obveren.shopping.model.bean.PaymentResponse;
import com.obveren.shopping.model.bean.TypedObjectRef;
import com.obveren.shopping.model.request.ConfirmApi;
import com.obveren.shopping.model.request.OrderApi2;
import com.obveren.shopping.widget.CouponSelectDialog;
import com.obveren.shopping.widget.FingerprintGuideDialog;
import com.obveren.shopping.widget.NoBillProductDialog;
import com.obveren.shopping.widget.OrderConfirmDetailsDialog;
import com.obveren.shopping.widget.PaticularLayoutManager;
import com.obveren.shopping.widget.PayWayDialog;
import com.obveren.shopping.widget.RedPacketDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.adapter.rxjava2.HttpException;

/**
 * Helpers such as findView, setClickListener, setGone, setVisiable, hideInput and run(request,
 * callback) are not declared here and come from the BaseFragment2 chain. Every request below goes
 * through that run method.
 */
public class OrderConfirmFragment extends BaseFragment2 {

    /**
     * Argument keys. The requests below read the same keys as the literals "model" and "buy_type",
     * so a rename here must also change those literals.
     */
    private static final String ARG_MODEL = "model";
    /**
     * Read back with getInt, passed to every ConfirmApi call, and sent as a string when the order
     * is submitted.
     */
    private static final String ARG_BUY_TYPE = "buy_type";

    /**
     * Set when the checkout has noStore items but no cart. OrderAdapter then shows only an
     * invalid-goods head and one row per invalid item.
     */
    private boolean invalidGoodsMode = false;
    private OrderAdapter adapter;
    // 数据相关
    private boolean firstLoad = true;
    /**
     * Follows the agreement checkbox and the details dialog. The pay footer rebinds its checkbox
     * from this value, and it decides whether the commit view is red and clickable.
     */
    private boolean agreeRule = true;
    /**
     * Set by loadOrder and cleared when the coupon bundle arrives, when the checkout contains only
     * invalid goods, or when a load fails. While it is set, further loadOrder calls return at
     * once.
     */
    private boolean requesting = false;
    /**
     * Passed to InvoiceFragment and cleared after the first invoice change. resetCache does not
     * reset it.
     */
    private boolean invoiceFirst = true;
    /**
     * Holds one CartShop per cart shop, in cart order, plus a trailing CartShop built from noStore
     * when there are any such items. Outer adapter rows 1..size map to indexes 0..size-1, and the
     * trailing invalid group must stay last.
     */
    private List<CartShop> orderGroups = new ArrayList<>();
    /**
     * Keyed by shopId, this holds the MessageResult that each group footer's remark box writes
     * into. submitOrder copies the messages into `remark`, and shops that share an id share one
     * entry.
     */
    private Map<Integer, MessageResult> redorderGroups = new HashMap<>();
    /**
     * Filled only in invalid-goods mode, and indexed by outer adapter position minus one.
     */
    private List<CartShopItem>  invalidItems = new ArrayList<>();
    /**
     * The coupon-code lists (coupons, tempCoupons, redHongbaoId) are handed to RedPacketDialog and
     * replaced by the lists it returns.
     */
    private List<String> coupons = new ArrayList<>();
    private List<String> tempCoupons = new ArrayList<>();
    /**
     * Codes of the red packets that testfenxi found eligible, rebuilt by checkHongBao. After that
     * call, tempCoupons refers to this same list object.
     */
    private List<String> redRules = new ArrayList<>();
    private List<String> redHongbaoId = new ArrayList<>();
    /**
     * Red packets eligible for the current `order`, kept in the same order as redRules.
     */
    private List<RedPacket> redPackets = new ArrayList<>();
    /**
     * Counts of available coupons and eligible red packets. When a count is zero the pay footer
     * shows "未使用" for that row.
     */
    private int orderCoupon, orderHongbao;
    /**
     * Code returned by CouponSelectDialog, which is handed back to the dialog the next time it
     * opens.
     */
    private String orderCode;
    /**
     * Sent with submitOrder. It is 0 until the checkout address or a picked address sets it.
     */
    private int addressId;
    /**
     * Set from the checkout only when an ID card is needed, or from the ID card picker. It is sent
     * as is, so 0 means none was chosen.
     */
    private int idCardId;
    /**
     * First checkout response. Its cart lists are modified in place by buildOrderGroups, and its
     * noStore list is reused when coupons rebuild the groups.
     */
    private CheckoutInfo checkoutInfo;
    /**
     * Current pricing. It is replaced by the freight, coupon and red packet responses, and the
     * fenXi eligibility check and the summary total read whichever version is current.
     */
    private CartResponse order;
    private CouponBundle couponBundle;
    private TextView summary;
    private TextView startPayView;
    /**
     * Full-screen loading and error view. Its retry action is refreshTask.
     */
    private LoadingHelper helper;
    /**
     * Modal progress shown during the freight, submit and payment requests. Several click handlers
     * declare a local variable with the same name that hides this field.
     */
    private LoadingDialog2 dialog;
    /**
     * Either "online" or "offline". It is sent with the order and selects payOnline or payOffline.
     */
    private String payMethod = "online";
    /**
     * Set to "1" only after the invoice slip button is turned on and the alert is confirmed. It is
     * set back to "0" when the button is turned off.
     */
    private String receiptFlag = "0";
    private String receiptTitleType="NORMAL";
    private String receiptTitleText="个人";
    private String receiptDetailType="1";

    /**
     * Maps shopId to remark text. It is rebuilt from redorderGroups just before each submit.
     */
    private Map<Integer, String> remark = new HashMap<>();
    /**
     * Filled on the first head bind from the checkout address, or by chooseAddress. While name is
     * null, commitOrder asks the user to add an address.
     */
    private String name, phone, address;
    /**
     * idCard is the display string made of name followed by id number. realName is compared with
     * the receiver name before submit.
     */
    private String realName, idCard;
    /**
     * Savings shown as "已减…元" in the pay footer whenever they are non-zero. resetDiscounts zeroes
     * hbPrice but leaves cpPrice.
     */
    private double cpPrice = 0, hbPrice = 0;




    /**
     * LoadingHelper retry action. Unlike refresh() it does not clear cached state first, so it
     * only reloads.
     */
    private Runnable refreshTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            loadOrder();
        }
    };

    /**
     * Stores the order code under "model" and the buy type under "buy_type". Both values are read
     * back on every request.
     */
    public static OrderConfirmFragment newInstance(String orderCode, int buyType) {
        Bundle args = new Bundle();
        OrderConfirmFragment fragment = new OrderConfirmFragment();
        args.putString(ARG_MODEL, orderCode);
        args.putInt(ARG_BUY_TYPE, buyType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_order_confirm;
    }

    /**
     * Wires the views and the adapter, then starts the first load. The adapter and helper must
     * exist before loadOrder, because its callbacks call helper.hide() and
     * adapter.notifyDataSetChanged().
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        EventRegistry.register("订单确认", this);

        summary = (TextView) findView(R.id.order_confirm_of_total_price);
        startPayView = (TextView) findView(R.id.order_confirm_of_commit);
        View loadingView = findView(R.id.order_confirm_of_loadingView);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.order_confirm_of_recyclerview);
        // Hides the soft keyboard on any scroll state change, so an open remark box loses input
        // focus while the list moves.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                hideInput();
            }
        });
        recyclerView.setLayoutManager(new PaticularLayoutManager(getActivity()));
        adapter = new OrderAdapter();
        recyclerView.setAdapter(adapter);
        // Routes the details and commit views to onClickSafe below.
        setClickListener(this, new int[]{R.id.order_confirm_of_details, R.id.order_confirm_of_commit});
        dialog = new LoadingDialog2(getActivity());
        helper = LoadingHelper.create(loadingView, refreshTask);
        helper.showLoading();
        loadOrder();
    }

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
    }

    /**
     * Full reload, used after server codes 10000 and 10010 and when a red packet expires.
     * resetCache must come first: it clears `requesting`, which would otherwise block loadOrder,
     * and it empties orderGroups, so buildOrderGroups does not append to old groups.
     */
    private void refresh() {
        helper.showLoading();
        resetCache();
        loadOrder();
    }

    /**
     * Restores every selection and list to its initial value. checkoutInfo, order, couponBundle,
     * realName and invoiceFirst are left as they are, and the adapter is not notified here.
     */
    private void resetCache() {
        invalidGoodsMode = false;
        firstLoad = true;
        agreeRule = true;
        requesting = false;
        orderGroups.clear();
        redorderGroups.clear();
        invalidItems.clear();
        coupons.clear();
        tempCoupons.clear();
        redRules.clear();
        redHongbaoId.clear();
        redPackets.clear();
        remark.clear();
        payMethod = "online";
        receiptFlag = "0";
        receiptTitleType = "NORMAL";
        receiptTitleText = "个人";
        receiptDetailType = "1";
        orderCoupon = 0;
        orderHongbao = 0;
        orderCode = "";
        name = null;
        phone = null;
        address = null;
        idCard = null;
        addressId = 0;
        idCardId = 0;
        cpPrice = 0;
        hbPrice = 0;
    }

    /**
     * The details view opens a summary dialog whose agreement toggle and confirm button feed back
     * into this fragment. The commit view goes straight to commitOrder.
     */
    @Override
    protected void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);
        int id = v.getId();
        if (id == R.id.order_confirm_of_details) {
            // This local `dialog` hides the LoadingDialog2 field. It receives the current
            // agreement state and the current `order`.
            OrderConfirmDetailsDialog dialog = new OrderConfirmDetailsDialog(getActivity(), agreeRule, order);
            dialog.setOnAgreementChangeListener(new OrderConfirmDetailsDialog.OnAgreementChangeListener() {
                @Override
                public void onAgreementChanged(boolean agree) {
                    // Keeps the commit view and agreeRule in step with the dialog toggle. The
                    // adapter refresh lets the footer checkbox rebind from agreeRule.
                    if (agree) {
                        agreeRule = true;
                        startPayView.setBackgroundColor(Color.parseColor("#e60a30"));
                        startPayView.setClickable(true);
                    } else {
                        agreeRule = false;
                        startPayView.setBackgroundColor(Color.parseColor("#c9c9c9"));
                        startPayView.setClickable(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.setOnConfirmListener(new OrderConfirmDetailsDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    commitOrder();
                }
            });
            dialog.show();
        } else if (id == R.id.order_confirm_of_commit) {
            commitOrder();
        }
    }

    /**
     * Checks run in a fixed order: no receiver name, then an ID card that is needed but missing,
     * then a receiver name that differs from the ID card name. Only when every check passes does
     * the order go straight to submitOrder. Each blocking case shows a confirm dialog whose
     * positive button fixes the problem or submits anyway.
     */
    private void commitOrder() {
        if (name == null) {
            AlertHelper.showConfirm(getActivity(), "您还没有收货地址，快去添加吧!", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertHelper.dialog.dismiss();
                }
            }, "确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertHelper.dialog.dismiss();
                    chooseAddress();
                }
            });
        } else if (idCard == null && order.needCard) {
            // Reached only when an address exists, order.needCard is true and no ID card has been
            // chosen. Confirming opens the ID card picker in select mode, passing order.overSeas
            // as a string.
            AlertHelper.showConfirm(getActivity(), "您还没有身份信息，快去添加吧!", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertHelper.dialog.dismiss();
                }
            }, "确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertHelper.dialog.dismiss();
                    BridgeActivity.start(IdCardActivity.createIntent(getActivity(), "select_page", "" + order.overSeas), new BridgeActivityCallback() {
                        @Override
                        public void onActivityResult(BridgeActivity activity, int requestCode, @Nullable Intent data) {
                            // The bridge activity is closed first. The result is accepted when the
                            // second callback argument equals Activity.RESULT_OK and a model can
                            // be read from the intent.
                            activity.finish();
                            if (Activity.RESULT_OK == requestCode) {
                                IdCardListModel model = ManageIdCardFragment2.getIdCardModel(data);
                                if (model != null) {
                                    idCardId = model.cardId;
                                    realName = model.name;
                                    // Example: name "A" with id number "123" gives the display
                                    // string "A123". The head is then refreshed through
                                    // notifyDataSetChanged.
                                    idCard = model.name + model.idNumber;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            });
        } else if (name != null && checkoutInfo.order.needCard && realName != null && !name.equals(realName)) {
            // The "确认修改" button only re-enables the commit view and submits. No receiver name is
            // changed in this code before the request is sent.
            AlertHelper.showTitledConfirm(getActivity(), "收货人姓名和身份证姓名不一致!", "点击确认修改,收货人姓名将变更为身份证姓名,但不影响收货地址，是否修改？", "返回编辑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertHelper.dialog.dismiss();
                }
            }, "确认修改", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertHelper.dialog.dismiss();
                    startPayView.setBackgroundColor(Color.parseColor("#e60a30"));
                    startPayView.setClickable(true);
                    submitOrder();
                }
            });
        } else {
            // Every check passed, so the order is submitted directly.
            startPayView.setBackgroundColor(Color.parseColor("#e60a30"));
            startPayView.setClickable(true);
            submitOrder();
        }
    }

    /**
     * The first half of the load chain. On success it either enters invalid-goods mode or builds
     * the groups and goes on to loadDiscounts. `requesting` stays set until loadDiscounts
     * finishes.
     */
    private void loadOrder() {
        if (requesting) return;

        requesting = true;
        run(ConfirmApi.getCheckoutInfo(getArguments().getString("model"), getArguments().getInt("buy_type")), new HttpCallback<CheckoutInfo>() {
            @Override
            public void onSuccess(CheckoutInfo data) {

                // Example: noStore has 2 items and cart is empty. The fragment enters
                // invalid-goods mode, the total shows ￥0.00 and commit is disabled. `requesting`
                // is cleared here because loadDiscounts is not called.
                if (data != null && data.order != null &&
                        data.order.noStore != null && data.order.noStore.size() != 0 &&
                        (data.order.cart == null || data.order.cart.size() == 0)) {
                    requesting = false;
                    helper.hide();
                    invalidGoodsMode = true;
                    // Hides the installment entry, the details link and the buy-limit hint, none
                    // of which apply when nothing can be bought.
                    setGone(new int[]{R.id.order_confirm_of_fq_buy, R.id.order_confirm_of_fq_buy_of_hint_img, R.id.order_confirm_of_details, R.id.order_confirm_of_hint});
                    summary.setText("￥0.00");
                    startPayView.setBackgroundColor(Color.parseColor("#c9c9c9"));
                    startPayView.setClickable(false);
                    invalidItems = data.order.noStore;
                    adapter.notifyDataSetChanged();
                } else {
                    invalidGoodsMode = false;

                    // The buy-limit hint is shown only when overBuyLimit is exactly 1.
                    if (data.order.overBuyLimit == 1) {
                        setVisiable(new int[]{R.id.order_confirm_of_hint});
                    } else {
                        setGone(new int[]{R.id.order_confirm_of_hint});
                    }

                    if (data.address != null)
                        addressId = data.address.addressId;

                    if (data.idCard != null && data.order.needCard)
                        idCardId = data.idCard.cardId;

                    checkoutInfo = data;
                    order = data.order;
                    // The cart groups are built first, so the noStore group appended next ends up
                    // last. ProductGroupAdapter depends on that when it detects the invalid group.
                    buildOrderGroups();

                    if (data.order.noStore != null && data.order.noStore.size() != 0) {
                        orderGroups.add(new CartShop(data.order.noStore));
                    }

                    // Creates an empty remark holder per group, including the invalid group.
                    // Footers look the holder up by shopId, and a reload replaces it.
                    for (int i = 0; i < orderGroups.size(); i++) {
                        redorderGroups.put(orderGroups.get(i).shopId, new MessageResult());
                    }
                    // The summary starts from the server total. The coupon and red packet
                    // callbacks update it later.
                    summary.setText("￥" + MoneyUtils.format(data.order.total.amount));
                    loadDiscounts();
                }
            }

            @Override
            public void onFailure(ServerResultCode error, String message) {
                requesting = false;
                helper.showError(error, message);
                ToastUtils2.show(message);
            }
        });
    }

    /**
     * Converts each cart shop into a CartShop group at the same index. `items` is the shop's own
     * objects list, so adding the exchange items changes checkoutInfo's list in place. Example: a
     * shop with 3 objects and 1 exchange item becomes a group of 4, and the fourth item has
     * isExchange set. orderGroups should be empty on entry, because add(i, …) inserts in front of
     * anything already there.
     */
    private void buildOrderGroups() {
        List<CartShopItem> items = new ArrayList<>();
        for (int i = 0; i < checkoutInfo.order.cart.size(); i++) {
            items = checkoutInfo.order.cart.get(i).objects;
            if (checkoutInfo.order.cart.get(i).exchange != null && checkoutInfo.order.cart.get(i).exchange.size() != 0) {
                items.addAll(checkoutInfo.order.cart.get(i).exchange);
                // Only the first exchange item is flagged. GoodsViewHolder shows the shop-title
                // row above flagged items only.
                checkoutInfo.order.cart.get(i).exchange.get(0).isExchange = true;
            }
            orderGroups.add(i,
                    new CartShop(
                            items,
                            checkoutInfo.order.cart.get(i).shopAliasName,
                            checkoutInfo.order.cart.get(i).shopAttr,
                            checkoutInfo.order.cart.get(i).shopId,
                            checkoutInfo.order.cart.get(i).shopName,
                            checkoutInfo.order.cart.get(i).shopType,
                            checkoutInfo.order.cart.get(i).total,
                            checkoutInfo.order.cart.get(i).repoGroup
                    )
            );
        }
    }

    /**
     * Second half of the load chain. Success stores the bundle, counts the coupons, runs the red
     * packet eligibility check and rebinds. Failure resets all cached state, which also clears
     * orderGroups, before the error view appears.
     */
    private void loadDiscounts() {
        run(ConfirmApi.getCouponBundle(getArguments().getString("model"), getArguments().getInt("buy_type")), new HttpCallback<CouponBundle>() {
            @Override
            public void onSuccess(CouponBundle data) {
                requesting = false;
                helper.hide();
                couponBundle = data;
                orderCoupon = data.coupons.size();
                fenXi();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ServerResultCode error, String message) {
                resetCache();
                helper.showError(error, message);
                ToastUtils2.show(message);
            }
        });
    }

    /**
     * Reprices the order for a newly picked address. The progress dialog stays up until the region
     * prompt is answered or the response is handled.
     */
    private void loadFreight(int addressId) {
        dialog.show();
        run(ConfirmApi.getFreight(getArguments().getString("model"), getArguments().getInt("buy_type"), addressId), new HttpCallback<OrderSummary>() {
            @Override
            public void onSuccess(OrderSummary data) {
                // noRegion == 1 means the address is not served. `order` is left unchanged,
                // although chooseAddress has already stored the new name, address and addressId;
                // "继续" reopens the picker.
                if (data != null && data.order != null && data.order.noRegion == 1) {
                    AlertHelper.showConfirm(getActivity(), "该区域不配送，建议您修改收货地址", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            AlertHelper.dialog.dismiss();
                        }
                    }, "继续", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            AlertHelper.dialog.dismiss();
                            chooseAddress();
                        }
                    });
                } else {
                    dialog.dismiss();
                    // The new pricing replaces `order`. Discounts are then reset and eligibility
                    // recomputed, so red packet choices made for the old total are dropped.
                    order = data.order;
                    resetDiscounts();
                    fenXi();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ServerResultCode error, String message) {
                dialog.dismiss();
                ToastUtils2.show(message);
            }
        });
    }


    /**
     * Sends everything collected on the screen: address, ID card, per-shop remarks, payment
     * method, buy type and invoice fields. The progress dialog stays up until the payment step
     * dismisses it or an error occurs.
     */
    private void submitOrder() {
        dialog.show();
        remark.clear();
        // Copies each shop's current remark text into the `remark` map sent with the request.
        Iterator<Map.Entry<Integer, MessageResult>> iter = redorderGroups.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            remark.put((Integer) entry.getKey(), ((MessageResult) entry.getValue()).message);
        }
        // A missing cartMd5 is sent as an empty string instead of null.
        if (checkoutInfo.cartMd5 == null) {
            checkoutInfo.cartMd5 = "";
        }

        run(ConfirmApi.submitOrder(getArguments().getString("model"), addressId, idCardId, checkoutInfo.cartMd5, remark,
                        payMethod, String.valueOf(getArguments().getInt("buy_type")), receiptFlag, receiptTitleType, receiptTitleText, receiptDetailType),
                new RequestCallback2<OrderResult>() {
                    @Override
                    public void onSuccess(OrderResult data) {
                        // Any value other than "offline" goes to online payment.
                        if (payMethod.equals("offline")) {
                            payOffline(data);
                        } else {
                            payOnline(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        try {
                            HttpException exception = (HttpException) e;
                            String responseString = exception.response().errorBody().string();
                            ErrorDetail result = new Gson().fromJson(responseString, ErrorResponse.class).getError();
                            if (result.getCode() == 10000) {
                                // "取消" finishes the host activity. "继续" reloads the checkout from
                                // scratch through refresh().
                                AlertHelper.showConfirm(getActivity(), "您当前购买的商品有变动，是否继续购买？", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertHelper.dialog.dismiss();
                                        getActivity().finish();
                                    }
                                }, "继续", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertHelper.dialog.dismiss();
                                        refresh();
                                    }
                                });
                            } else if (result.getCode() == 10010) {
                                AlertHelper.showConfirm(getActivity(), "您有红包已失效，请刷新试试", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertHelper.dialog.dismiss();
                                    }
                                }, "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertHelper.dialog.dismiss();
                                        refresh();
                                    }
                                });
                            } else {
                                ToastUtils2.show(result.getDescription());
                            }
                        } catch (IOException error) {
                            ErrorReporter.report(error);
                        }
                    }
                });
    }

    /**
     * Asks for checkstand data for the new order and opens the web checkstand. If the response or
     * its data is null, the dialog is dismissed and the screen stays open.
     */
    private void payOffline(OrderResult order) {
        run(OrderApi2.getCheckstand(order.orderId), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse data) {
                dialog.dismiss();
                if (data == null || data.data == null) {
                    return;
                }

                // Example: payId P1 and from app give baseUrl +
                // "/checkstand_wx/#/loading?payId=P1&from=app". The host activity is then
                // finished.
                UrlRouter.open(getActivity(), AppUrls.baseUrl + "/checkstand_wx/#/loading?payId=" + data.data.payId + "&from=" + data.data.from);
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode error, String message) {
                dialog.dismiss();
                ToastUtils2.show(message);
            }
        });
    }


    /**
     * Creates a payment for the order, starts waiting for its result and finishes the host
     * activity. If the payment cannot be created, the user is sent to the order list with argument
     * 1.
     */
    private void payOnline(final OrderResult order) {
        run(OrderApi2.createPayment(order.orderId), new HttpCallback<PaymentRequest>() {
            @Override
            public void onSuccess(final PaymentRequest payment) {
                dialog.dismiss();
                // The result listener is registered here. It stays registered after finish() until
                // a result with the matching payId arrives.
                waitForPayResult(payment, order);
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode error, String message) {
                dialog.dismiss();
                ToastUtils2.show(message);
                FragmentHostActivity.startFragment(getActivity(),
                        MyOrderFragment.newInstance(1));
            }
        });
    }

    /**
     * Opens the cashier for the payment, then handles EventBus action 3 in an anonymous
     * subscriber. The subscriber is registered before the cashier opens, so a quick result is not
     * missed.
     */
    private void waitForPayResult(final PaymentRequest payment, final OrderResult order) {
        String payUrl = CashierUrlBuilder.buildCashierUrl(payment.payId, payment.loanPeriods);

        EventBus.getInstance().register(new Object() {
            @Action(3)
            public void onPayResult(String payId, int statusCode, String result, final boolean foreground) {
                // Results for other payIds are ignored. The first match unregisters the
                // subscriber, and any status other than 100 then does nothing more.
                if (payment.payId.equals(payId)) {
                    EventBus.getInstance().unregister(this);
                    if (statusCode == 100) {
                        run(OrderApi2.queryPayment(payment.paymentId), new HttpCallback<PaymentResponse>() {
                            @Override
                            public void onSuccess(PaymentResponse data) {
                                // Only the status "Completed" counts as paid. A missing payment,
                                // any other status, or a failed query opens the "Paying" result
                                // page.
                                if (data != null && data.payment != null && data.payment.status.equals("Completed")) {
                                    // OrderConfirmFragment.this.order is the cart response. The
                                    // bare `order` in this method is the OrderResult parameter,
                                    // which supplies orderId.
                                    if (OrderConfirmFragment.this.order.type.equals("groupbuy")) {
                                        // 拼团单要单独查询订单对应的团ID
                                        run(OrderApi2.getGroupBuyObject(order.orderId), new HttpCallback<TypedObjectRef>() {
                                            @Override
                                            public void onSuccess(TypedObjectRef data) {
                                                UrlRouter.open(AppContext.getContext(),
                                                        "https://m.shop.example/groupDetail?pay=1&object_id=" + data.data.objectId);
                                                // The fingerprint guide is offered only when the
                                                // payment result event says the app was in the
                                                // foreground.
                                                if (foreground) {
                                                    openOrderResult();
                                                }
                                            }

                                            @Override
                                            public void onFailure(ServerResultCode error, String message) {
                                                UrlRouter.open(AppContext.getContext(), "https://m.shop.example/payResult?status=Paying");
                                            }
                                        });
                                    } else {
                                        UrlRouter.open(AppContext.getContext(), "https://m.shop.example/payResult?status=Completed");
                                        if (foreground) {
                                            openOrderResult();
                                        }
                                    }
                                } else {
                                    UrlRouter.open(AppContext.getContext(), "https://m.shop.example/payResult?status=Paying");
                                }
                            }

                            @Override
                            public void onFailure(ServerResultCode error, String message) {
                                UrlRouter.open(AppContext.getContext(), "https://m.shop.example/payResult?status=Paying");
                            }
                        });
                    }
                }
            }
        });
        // Opens the cashier URL built from payId and loanPeriods, after the subscriber above is in
        // place.
        UrlRouter.open(getContext(), payUrl);
    }

    /**
     * Posts the fingerprint guide 300 ms later on a Handler for the calling thread's Looper. The
     * guide is shown on whichever activity is on top when it runs.
     */
    private void openOrderResult() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FingerprintGuideDialog.showIfNeeded(AppContext.getTopActivity());
            }
        }, 300);
    }

    /**
     * Walks every repo item of every shop in the current `order` and splits the items by goodType
     * into Normal, Virtual and Internal lists. Other goodType values are left out of all three
     * lists. The lists feed the red packet eligibility check.
     */
    private void fenXi() {
        List<CartShopRepoItem> packages = new ArrayList<>();
        List<CartShopRepoItem> virtualPackages = new ArrayList<>();
        List<CartShopRepoItem> Internal = new ArrayList<>();
        for (int i = 0; i < order.cart.size(); i++) {
            CartShop item = order.cart.get(i);
            for (int j = 0; j < item.repoGroup.size(); j++) {
                CartShopRepo repo = item.repoGroup.get(j);
                for (int k = 0; k < repo.items.size(); k++) {
                    CartShopRepoItem item2 = repo.items.get(k);
                    switch (item2.goodType) {
                        case "Normal":
                            packages.add(item2);
                            break;
                        case "Virtual":
                            virtualPackages.add(item2);
                            break;
                        case "Internal":
                            Internal.add(item2);
                            break;
                    }
                }
            }
        }
        checkHongBao(packages, virtualPackages, Internal);
    }

    /**
     * Sums the payable amount of a list of repo items. Items of type zero_buy and noStore items
     * add 0. Any other item adds unit price × quantity plus local_sum, where local_sum is
     * totalAmount + totalTax minus the platform coupon, shop coupon and promotion discounts.
     * Example: price "10", quantity 2, totalAmount "20", tax "1", discounts "0", "0", "2" gives
     * local_sum 19 and adds 20 + 19 = 39. Every amount string must parse as a double.
     */
    private double sum_jisuan(List<CartShopRepoItem> items) {
        double num = 0;
        for (int i = 0; i < items.size(); i++) {
            CartShopRepoItem item = items.get(i);
            double local_sum = Double.parseDouble(item.totalAmount) + Double.parseDouble(item.totalTax)
                    - Double.parseDouble(item.totalDiscountCouponPlatform)
                    - Double.parseDouble(item.totalDiscountCouponShop)
                    - Double.parseDouble(item.totalDiscountPromotion);
            if (item.objType.equals("zero_buy")) {
                num = num + 0;
            } else {
                if (item.noStore) {
                    num = num + 0;
                } else {
                    // The unit price comes from the non-zero promotion price if there is one, then
                    // from the matching bulk tier, and finally from item.price.
                    if (item.promotion == null || item.promotion.price == 0) {
                        if (item.marks != null && item.marks.bulkPrice != null && item.marks.bulkPrice.prices != null) {
                            HashMap<String, String> prices = item.marks.bulkPrice.prices;
                            int temp = 0;
                            String value = null;
                            // Picks the largest tier threshold that does not exceed the quantity.
                            // Example: with tiers {"2":"9.5","5":"8"}, quantity 6 uses 8, quantity
                            // 3 uses 9.5, and quantity 1 matches no tier and falls back to
                            // item.price. Keys must parse as integers.
                            for (HashMap.Entry entry : prices.entrySet()) {
                                int threshold = Integer.parseInt((String) entry.getKey());
                                if (item.quantity >= threshold && (value == null || threshold > temp)) {
                                    temp = threshold;
                                    value = (String) entry.getValue();
                                }
                            }
                            if (value != null) {
                                double price_unit = Double.parseDouble(value);
                                num = num + price_unit * item.quantity + local_sum;
                            } else {
                                double price = Double.parseDouble(item.price);
                                num = num + price * item.quantity + local_sum;
                            }
                        } else {
                            double price = Double.parseDouble(item.price);
                            num = num + price * item.quantity + local_sum;
                        }
                    } else {
                        double price_unit = item.promotion.price;
                        num = num + price_unit * item.quantity + local_sum;
                    }
                }
            }
        }
        return num;
    }

    /**
     * Decides whether a red packet qualifies. It sums the goods types named in rules.types, where
     * "all" means all three, and the check is a substring test, so "Normal,Virtual" adds two
     * lists. The packet qualifies only when deductMoney is strictly less than that sum:
     * deductMoney 10 against 39 qualifies, while 39 against 39 does not.
     */
    private boolean testfenxi(RedPacket temp, List<CartShopRepoItem> packages, List<CartShopRepoItem> virtualPackages, List<CartShopRepoItem> Internal) {
        String match = temp.rules.types;
        if (match.equals("all")) {
            match = "Normal,Virtual,Internal";
        }
        double price = 0;
        double Normal_price = 0;
        double Virtual_price = 0;
        double Internal_price = 0;

        if (match.contains("Normal")) {
            Normal_price = sum_jisuan(packages);
            price = price + Normal_price;
        }
        if (match.contains("Virtual")) {
            Virtual_price = sum_jisuan(virtualPackages);
            price = price + Virtual_price;
        }
        if (match.contains("Internal")) {
            Internal_price = sum_jisuan(Internal);
            price = price + Internal_price;
        }


        boolean isTrue;
        if (temp.deductMoney < price) {
            isTrue = true;
        } else {
            isTrue = false;
        }
        return isTrue;
    }

    /**
     * Rebuilds redRules and redPackets from couponBundle for the current pricing. Both lists are
     * cleared first, so a remove in the else branch can drop only an equal entry added earlier in
     * this same loop.
     */
    private void checkHongBao(List<CartShopRepoItem> packages, List<CartShopRepoItem> virtualPackages, List<CartShopRepoItem> Internal) {
        redRules.clear();
        redPackets.clear();
        for (int o = 0; o < couponBundle.redPackets.size(); o++) {
            if (testfenxi(couponBundle.redPackets.get(o), packages, virtualPackages, Internal)) {
                // 满足则要
                redRules.add(couponBundle.redPackets.get(o).couponCode);
                redPackets.add(couponBundle.redPackets.get(o));
            } else {
                redRules.remove(couponBundle.redPackets.get(o).couponCode);
                redPackets.remove(couponBundle.redPackets.get(o));
            }
        }
        // The eligible count drives the footer text. tempCoupons becomes the same list object as
        // redRules, and the selected coupons list is emptied.
        orderHongbao = redRules.size();
        tempCoupons = redRules;
        coupons.clear();
    }

    /**
     * Drops the red packet selection. It zeroes hbPrice, clears the chosen codes, refills
     * tempCoupons with the codes of the currently eligible packets and resets the summary to the
     * current total. cpPrice is not touched.
     */
    private void resetDiscounts() {
        hbPrice = 0;
        coupons.clear();
        tempCoupons.clear();
        redHongbaoId.clear();
        for (int o = 0; o < redPackets.size(); o++) {
            tempCoupons.add(redPackets.get(o).couponCode);
        }
        summary.setText("￥" + MoneyUtils.format(order.total.amount));
    }

    /**
     * Title row of a product group, which shows either a shop name or "失效商品".
     */
    private class HeadViewHolder extends BaseViewHolder {
        private TextView title;

        HeadViewHolder(View itemView) {
            super(itemView);
            title = (TextView) findView(R.id.order_confirm_of_item_head_of_title);
        }
    }

    /**
     * One product row inside a group, with its gift rows below it.
     */
    private class GoodsViewHolder extends BaseViewHolder {

        private View itemGoodsView;
        private TextView productOfShopTitle;
        private TextView goodsTitle;
        private TextView goodsDescribe;
        private TextView goodsPrice;
        private TextView goodsNum;
        private LoadingImageView goodsImage;
        private TextView goodsNoProductImage;
        private LinearLayout giftLayout;

        GoodsViewHolder(View itemView) {
            super(itemView);
            itemGoodsView = findView(R.id.confirm_of_item_goods_product_item);
            productOfShopTitle = (TextView) findView(R.id.productOfShopTitle);
            goodsTitle = (TextView) findView(R.id.confirm_of_item_goods_product_title);
            goodsDescribe = (TextView) findView(R.id.confirm_of_item_goods_product_describe);
            goodsPrice = (TextView) findView(R.id.confirm_of_item_goods_product_price);
            goodsNum = (TextView) findView(R.id.confirm_of_item_goods_product_num);
            goodsImage = (LoadingImageView) findView(R.id.confirm_of_item_goods_product_img);
            goodsNoProductImage = (TextView) findView(R.id.confirm_of_item_goods_no_product);
            giftLayout = (LinearLayout) findView(R.id.productGiftView);
        }

        /**
         * `position` is the group index passed by ProductGroupAdapter, not the row position.
         * Comparing it with orderGroups.size() - 1 identifies the last group, which is the invalid
         * group whenever noStore items exist.
         */
        private void bindData(final CartShopItem item, int position) {

            String tag;
            // The shop-title row appears only above exchange items flagged in buildOrderGroups.
            if (item.isExchange == true) {
                productOfShopTitle.setVisibility(View.VISIBLE);
            } else {
                productOfShopTitle.setVisibility(View.GONE);

            }
            // Shop type "Direct" or "Bonded" adds an icon before the title, and any other type
            // adds none (drawable 0). The promotion tag is chosen the same way in both branches.
            if (ValueUtils.isNotEmpty(item.shopType)) {
                int drawable;
                switch (item.shopType) {
                    case "Direct":
                        drawable = R.drawable.shopping_trc_shop_direct;
                        break;
                    case "Bonded":
                        drawable = R.drawable.shopping_trc_shop_bonded;
                        break;
                    default:
                        drawable = 0;
                }
                if (item.promotion != null && ValueUtils.isNotEmpty(item.promotion.type)) {
                    switch (item.promotion.type) {
                        case "flashsale":
                            tag = "特卖 ";
                            break;
                        case "directreduction":
                            tag = "直降 ";
                            break;
                        case "exchangebuy":
                            tag = "换购 ";
                            break;
                        default:
                            tag = "";
                            break;
                    }
                } else {
                    tag = "";
                }
                setTagText(goodsTitle, drawable, tag, item.title);
            } else {
                if (item.promotion != null && ValueUtils.isNotEmpty(item.promotion.type)) {
                    switch (item.promotion.type) {
                        case "flashsale":
                            tag = "特卖 ";
                            break;
                        case "directreduction":
                            tag = "直降 ";
                            break;
                        case "exchangebuy":
                            tag = "换购 ";
                            break;
                        default:
                            tag = "";
                            break;
                    }
                    setTagText(goodsTitle, 0, tag, item.title);
                } else {
                    goodsTitle.setText(item.title);
                }
            }
            goodsDescribe.setText(item.specInfo);
            if (position == orderGroups.size() - 1) {
                goodsPrice.setTextColor(Color.parseColor("#999999"));
                goodsNum.setTextColor(Color.parseColor("#999999"));

            } else {
                goodsPrice.setTextColor(Color.parseColor("#353535"));
                goodsNum.setTextColor(Color.parseColor("#353535"));
            }
            if (item.promotion != null) {
                // A promotion whose price formats as empty or "0.00" falls back to the regular
                // price.
                if (MoneyUtils.format(item.promotion.price).isEmpty() || MoneyUtils.format(item.promotion.price).equals("0.00")) {
                    goodsPrice.setText("¥" + MoneyUtils.format(item.price));
                } else {
                    goodsPrice.setText("¥" + MoneyUtils.format(item.promotion.price));
                }
            } else {
                goodsPrice.setText("¥" + MoneyUtils.format(item.price));
            }
            goodsNum.setText("x" + item.quantity);
            goodsImage.load(item.imageDefaultId, true);

            if (item.noStore) {
                goodsNoProductImage.setVisibility(View.VISIBLE);
            } else {
                goodsNoProductImage.setVisibility(View.GONE);
            }

            // Tapping a product row opens its item page by itemId.
            itemGoodsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(getActivity(), "https://m.shop.example/item?item_id=" + item.itemId);
                }
            });


            // These colors are set after the group-based colors above, so they are the ones each
            // row ends up with.
            goodsTitle.setTextColor(Color.parseColor("#353535"));              //正常情况下的字色
            goodsDescribe.setTextColor(Color.parseColor("#999999"));
            goodsPrice.setTextColor(Color.parseColor("#353535"));
            goodsNum.setTextColor(Color.parseColor("#353535"));
            // 失效商品组不显示赠品
            if (position != orderGroups.size() - 1 || order.noStore == null || order.noStore.size() == 0) {
                // Gift rows are cleared before being refilled, because row holders are reused. The
                // inflate call has no parent, so the layout params are passed to addView.
                if (item.gifts != null && item.gifts.size() > 0) {
                    giftLayout.removeAllViews();
                    giftLayout.setVisibility(View.VISIBLE);
                    for (CartShopItemGift gift : item.gifts) {
                        View giftView = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_adapter_order_confirm_item_of_gift_item, null);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, 0);
                        TextView giftTip = (TextView) giftView.findViewById(R.id.productGiftTag);
                        TextView giftTitle = (TextView) giftView.findViewById(R.id.productGiftTitle);
                        TextView giftNum = (TextView) giftView.findViewById(R.id.productGiftNum);

                        // isGray == 1 marks an invalid gift, shown gray with the "赠品失效" tag.
                        if (gift.isGray == 1) {
                            giftTip.setText("【赠品失效】");
                            giftTip.setTextColor(Color.parseColor("#c9c9c9"));
                            giftTitle.setTextColor(Color.parseColor("#c9c9c9"));
                            giftNum.setTextColor(Color.parseColor("#c9c9c9"));
                        } else {
                            giftTip.setText("【赠品】");
                            giftTip.setTextColor(Color.parseColor("#Fbb810"));
                            giftTitle.setTextColor(Color.parseColor("#353535"));
                            giftNum.setTextColor(Color.parseColor("#353535"));
                        }
                        giftTitle.setText(gift.title);
                        giftNum.setText("x" + gift.giftNum);
                        giftLayout.addView(giftView, params);
                    }
                } else {
                    giftLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClickSafe(View v) throws Throwable {
            super.onClickSafe(v);
        }
    }

    /**
     * Footer of a shop group, showing delivery fee, tax, discount, item count, subtotal and the
     * remark box.
     */
    private class FooterViewHolder extends BaseViewHolder {

        private TextView goodsOfExchangeTv;
        private View goodsOfExchangeLayout;
        private TextView goodsAllTax;
        private View taxAllOfLayout;
        private TextView goodsEditText;
        private TextView goodsAllNumTv;
        private TextView goodsAllPriceTv;
        private TextView goodsDiscoutPriceTv;

        FooterViewHolder(View itemView) {
            super(itemView);
            goodsOfExchangeTv = (TextView) findView(R.id.order_confirm_of_item_footer_of_dlyfee);
            goodsOfExchangeLayout = findView(R.id.order_confirm_of_item_footer_of_discounts_view);
            taxAllOfLayout = findView(R.id.order_confirm_of_item_footer_of_tax_view);
            goodsAllTax = (TextView) findView(R.id.order_confirm_of_item_footer_of_tax);
            goodsEditText = (TextView) findView(R.id.order_confirm_of_item_footer_of_msg);
            goodsAllNumTv = (TextView) findView(R.id.order_confirm_of_item_footer_of_num);
            goodsAllPriceTv = (TextView) findView(R.id.order_confirm_of_item_footer_of_price);
            goodsDiscoutPriceTv = (TextView) findView(R.id.order_confirm_of_item_footer_of_discounts_price);
        }
    }

    /**
     * The outer list's head row. Tapping the address opens the address picker, and tapping the ID
     * card area opens the ID card picker.
     */
    private class AddressViewHolder extends BaseViewHolder {

        private TextView hint;
        private TextView name;
        private TextView tel;
        private TextView des;
        private View idCardView;
        private TextView idcardInfo;

        AddressViewHolder(View itemView) {
            super(itemView);
            hint = (TextView) findView(R.id.order_confirm_of_address_hint);
            name = (TextView) findView(R.id.order_confirm_of_address_name);
            tel = (TextView) findView(R.id.order_confirm_of_address_tel);
            des = (TextView) findView(R.id.order_confirm_of_address_des);
            idCardView = findView(R.id.order_confirm_of_idcard_view);
            idcardInfo = (TextView) findView(R.id.order_confirm_of_idcard_info);
            setClickListener(this, new int[]{R.id.order_confirm_of_address_view, R.id.order_confirm_of_idcard_view});
        }

        @Override
        public void onClickSafe(View v) throws Throwable {
            super.onClickSafe(v);
            int id = v.getId();
            if (id == R.id.order_confirm_of_address_view) {
                chooseAddress();
            } else if (id == R.id.order_confirm_of_idcard_view) {
                // Unlike the commitOrder path, this writes the new ID card text straight into the
                // view instead of rebinding the adapter.
                BridgeActivity.start(IdCardActivity.createIntent(getActivity(), "select_page", "" + order.overSeas), new BridgeActivityCallback() {
                    @Override
                    public void onActivityResult(BridgeActivity activity, int requestCode, @Nullable Intent data) {
                        activity.finish();
                        if (Activity.RESULT_OK == requestCode) {
                            IdCardListModel model = ManageIdCardFragment2.getIdCardModel(data);
                            if (model != null) {
                                idCardId = model.cardId;
                                realName = model.name;
                                idCard = model.name + model.idNumber;
                                idcardInfo.setText("身份证信息：" + idCard);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Row used only in invalid-goods mode. Every text is gray, and the no-stock overlay appears
     * for noStore items or items with isGray == 1.
     */
    private class InvalidGoodsViewHolder extends BaseViewHolder {

        private View itemGoodsView;
        private TextView goodsTitle;
        private TextView goodsDescribe;
        private TextView goodsPrice;
        private TextView goodsNum;
        private LoadingImageView iamge;
        private TextView goodsNoProductImage;
        private TextView producteOfshopTitle;

        InvalidGoodsViewHolder(View itemView) {
            super(itemView);
            itemGoodsView = findView(R.id.confirm_of_item_goods_product_item);
            goodsTitle = (TextView) findView(R.id.confirm_of_item_goods_product_title);
            goodsDescribe = (TextView) findView(R.id.confirm_of_item_goods_product_describe);
            goodsPrice = (TextView) findView(R.id.confirm_of_item_goods_product_price);
            goodsNum = (TextView) findView(R.id.confirm_of_item_goods_product_num);
            iamge = (LoadingImageView) findView(R.id.confirm_of_item_goods_product_img);
            goodsNoProductImage = (TextView) findView(R.id.confirm_of_item_goods_no_product);
            producteOfshopTitle = (TextView) findView(R.id.productOfShopTitle);
            // Invalid rows never show the shop-title row.
            producteOfshopTitle.setVisibility(View.GONE);
        }


        private void bindData(final CartShopItem item) {
            String tag;

            if (ValueUtils.isNotEmpty(item.shopType)) {
                int drawable;
                switch (item.shopType) {
                    case "Direct":
                        drawable = R.drawable.shopping_trc_shop_direct;
                        break;
                    case "Bonded":
                        drawable = R.drawable.shopping_trc_shop_bonded;
                        break;
                    default:
                        drawable = 0;
                }
                if (item.promotion != null && ValueUtils.isNotEmpty(item.promotion.type)) {
                    switch (item.promotion.type) {
                        case "flashsale":
                            tag = "特卖 ";
                            break;
                        case "directreduction":
                            tag = "直降 ";
                            break;
                        case "exchangebuy":
                            tag = "换购 ";
                            break;
                        default:
                            tag = "";
                            break;
                    }
                } else {
                    tag = "";
                }

                setTagText(goodsTitle, drawable, tag, item.title);
            } else {
                if (item.promotion != null && ValueUtils.isNotEmpty(item.promotion.type)) {
                    switch (item.promotion.type) {
                        case "flashsale":
                            tag = "特卖 ";
                            break;
                        case "directreduction":
                            tag = "直降 ";
                            break;
                        case "exchangebuy":
                            tag = "换购 ";
                            break;
                        default:
                            tag = "";
                            break;
                    }
                    setTagText(goodsTitle, 0, tag, item.title);
                } else {
                    goodsTitle.setText(item.title);
                }
            }
            goodsDescribe.setText(item.specInfo);
            if (item.promotion != null) {
                if (MoneyUtils.format(item.promotion.price).isEmpty() || MoneyUtils.format(item.promotion.price).equals("0.00")) {
                    goodsPrice.setText("¥" + MoneyUtils.format(item.price));
                } else {
                    goodsPrice.setText("¥" + MoneyUtils.format(item.promotion.price));
                }
            } else {
                goodsPrice.setText("¥" + MoneyUtils.format(item.price));
            }
            goodsNum.setText("x" + item.quantity);
            iamge.load(item.imageDefaultId, true);

            if (item.noStore || item.isGray == 1) {
                goodsNoProductImage.setVisibility(View.VISIBLE);
            } else {
                goodsNoProductImage.setVisibility(View.GONE);
            }

            itemGoodsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(getActivity(), "https://m.shop.example/item?item_id=" + item.itemId);
                }
            });

            goodsTitle.setTextColor(Color.parseColor("#999999"));
            goodsDescribe.setTextColor(Color.parseColor("#999999"));
            goodsPrice.setTextColor(Color.parseColor("#999999"));
            goodsNum.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Holds the nested list that ProductGroupAdapter fills for one shop group.
     */
    private class GoodsListViewHolder extends BaseViewHolder {

        private RecyclerView orderGoodsListViews;

        GoodsListViewHolder(View itemView) {
            super(itemView);
            orderGoodsListViews = (RecyclerView) findView(R.id.order_confirm_of_goods_recyclerview);
        }
    }

    /**
     * The outer list's footer, holding coupon, red packet, payment way, invoice and agreement
     * controls.
     */
    private class PayViewHolder extends BaseViewHolder {

        private View payWay;
        private TextView CpNum;
        private TextView HbNum;
        /**
         * This TextView hides the fragment's String payMethod inside this class. Code here that
         * needs the string must use OrderConfirmFragment.this.payMethod.
         */
        private TextView payMethod;
        private TextView tansformbill;
        private TextView bilinfo;
        private CheckBox rule;
        private SlipButton commitSlipButton;

        PayViewHolder(View itemView) {
            super(itemView);
            payWay = findView(R.id.order_confirm_of_pay_way);
            CpNum = (TextView) findView(R.id.order_confirm_of_coupon_num);
            HbNum = (TextView) findView(R.id.order_confirm_of_red_packet_num);
            payMethod = (TextView) findView(R.id.order_confirm_of_pay_way_txt);
            tansformbill = (TextView) findView(R.id.order_confirm_of_no_bill_info);
            bilinfo = (TextView) findView(R.id.order_confirm_of_bill_txt);
            rule = (CheckBox) findView(R.id.order_confirm_of_rule);
            commitSlipButton = (SlipButton) findView(R.id.order_confirm_of_commit_slipbtn);
            // Turning the button on only shows the e-card notice. The invoice flag becomes "1" and
            // the invoice info row appears when the notice's button is pressed. Turning it off
            // resets the flag to "0" at once.
            commitSlipButton.setOnChangedListener(new SlipButton.OnChangedListener() {
                @Override
                public void onChanged(boolean CheckState) {
                    if (CheckState) {
                        AlertHelper.showAlert(getActivity(), "提示", "赠送的活动e卡不支持开具发票，如需使用活动e卡请不要选择开具发票。", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertHelper.dialog.dismiss();
                                receiptFlag = "1";
                                setVisiable(new int[]{R.id.order_confirm_of_bill_info});
                            }
                        });
                    } else {
                        receiptFlag = "0";
                        setGone(new int[]{R.id.order_confirm_of_bill_info});
                    }
                }
            });

            setClickListener(this, new int[]{R.id.order_confirm_of_coupon, R.id.order_confirm_of_red_packet, R.id.order_confirm_of_pay_way, R.id.order_confirm_of_rule,
                    R.id.order_confirm_of_no_bill_info, R.id.order_confirm_of_bill_info, R.id.order_confirm_of_rule_view});
        }

        @Override
        public void onClickSafe(View v) throws Throwable {
            super.onClickSafe(v);
            int id = v.getId();
            // Opens coupon selection with the bundle's coupons and the last code. On select,
            // discounts are reset and, when a new cart comes back, the groups are rebuilt from
            // order.cart plus the invalid group. This rebuild does not merge exchange items the
            // way buildOrderGroups does.
            if (id == R.id.order_confirm_of_coupon) {
                CouponSelectDialog couponDialog =
                        new CouponSelectDialog(getActivity(), couponBundle.coupons, orderCode,
                                getArguments().getString("model"), getArguments().getInt("buy_type"));
                couponDialog.setOnCouponSelectedListener(new CouponSelectDialog.OnCouponSelectedListener() {
                    @Override
                    public void onCouponSelected(double saving, CartResponse order, String code, boolean useCoupon) {
                        resetDiscounts();
                        if (order != null) {
                            OrderConfirmFragment.this.order = order;
                            orderGroups.clear();
                            orderGroups.addAll(OrderConfirmFragment.this.order.cart);
                            if (checkoutInfo != null && checkoutInfo.order != null && checkoutInfo.order.noStore != null && checkoutInfo.order.noStore.size() != 0) {
                                orderGroups.add(new CartShop(checkoutInfo.order.noStore));
                            }
                        }
                        if (useCoupon && OrderConfirmFragment.this.order.total != null) {
                            // With useCoupon true, the saving is couponTotal + discount from the
                            // new total: "5" and "3" give 8, shown as "已减8元". Otherwise the
                            // dialog's `saving` value is used.
                            cpPrice = Double.parseDouble(OrderConfirmFragment.this.order.total.couponTotal) + Double.parseDouble(OrderConfirmFragment.this.order.total.discount);
                        } else {
                            cpPrice = saving;
                        }
                        orderCode = code;
                        fenXi();
                        adapter.notifyDataSetChanged();
                        summary.setText("￥" + MoneyUtils.format(OrderConfirmFragment.this.order.total.amount));
                    }
                });
                couponDialog.show();
            } else if (id == R.id.order_confirm_of_red_packet) {
                // The dialog receives the current code lists. On change it replaces them, `order`
                // and hbPrice, but does not rerun fenXi. An expired packet triggers a full
                // refresh.
                RedPacketDialog redPacketDialog = new RedPacketDialog(getActivity(), redPackets, redHongbaoId, coupons, tempCoupons,
                        getArguments().getString("model"), getArguments().getInt("buy_type"));
                redPacketDialog.setSelectListener(new RedPacketDialog.RedPacketSelectListener() {
                    @Override
                    public void onSelectChanged(double prices, CartResponse data, List<String> redHongbao, List<String> coupons_temp,
                                           List<String> tempCoupons_temp) {
                        hbPrice = prices;
                        redHongbaoId = redHongbao;
                        coupons = coupons_temp;
                        tempCoupons = tempCoupons_temp;
                        order = data;
                        adapter.notifyDataSetChanged();
                        summary.setText("￥" + MoneyUtils.format(order.total.amount));
                    }
                });
                redPacketDialog.setExpiredListener(new RedPacketDialog.RedPacketExpiredListener() {
                    @Override
                    public void onExpired() {
                        refresh();
                    }
                });
                redPacketDialog.show();
            } else if (id == R.id.order_confirm_of_pay_way) {
                // The local `dialog` hides the LoadingDialog2 field. Only the label "线上支付" maps to
                // "online", and any other label maps to "offline".
                PayWayDialog dialog = new PayWayDialog(getActivity(), payMethod.getText().toString());
                dialog.setListener(new PayWayDialog.PayWayListener() {
                    @Override
                    public void onPayWaySelected(String payWay) {
                        if (payWay.equals("线上支付")) {
                            OrderConfirmFragment.this.payMethod = "online";
                        } else {
                            OrderConfirmFragment.this.payMethod = "offline";
                        }
                        payMethod.setText(payWay);
                    }
                });
                dialog.show();
            } else if (id == R.id.order_confirm_of_rule) {
                // The checkbox has already toggled when the click arrives, so isChecked is the new
                // state. agreeRule and the commit view follow it.
                if (rule.isChecked()) {
                    agreeRule = true;
                    rule.setChecked(true);
                    startPayView.setBackgroundColor(Color.parseColor("#e60a30"));
                    startPayView.setClickable(true);
                } else {
                    agreeRule = false;
                    rule.setChecked(false);
                    startPayView.setBackgroundColor(Color.parseColor("#c9c9c9"));
                    startPayView.setClickable(false);
                }
            } else if (id == R.id.order_confirm_of_no_bill_info) {
                // Lists the products that cannot be invoiced.
                NoBillProductDialog dialog = new NoBillProductDialog(getActivity(), checkoutInfo.disabledInvoiceItems);
                dialog.show();
            } else if (id == R.id.order_confirm_of_bill_info) {
                // Joins the shop ids with commas: [3, 7] becomes "3,7".
                String temp = "";
                for (int i = 0; i < checkoutInfo.shopIds.size(); i++) {
                    if(i==checkoutInfo.shopIds.size()-1){
                        temp=temp+String.valueOf(checkoutInfo.shopIds.get(i));
                    }else {
                        temp = temp + String.valueOf(checkoutInfo.shopIds.get(i))+",";
                    }
                }

                InvoiceFragment fragment = InvoiceFragment.newInstance(temp, invoiceFirst);
                fragment.setListener(new InvoiceFragment.InvoiceListener() {
                    @Override
                    public void onInvoiceChanged(String receiptTitleType, String receiptTitleText, String receiptDetailType) {
                        invoiceFirst = false;
                        OrderConfirmFragment.this.receiptTitleType = receiptTitleType;
                        OrderConfirmFragment.this.receiptTitleText = receiptTitleText;
                        OrderConfirmFragment.this.receiptDetailType = receiptDetailType;
                        switch (OrderConfirmFragment.this.receiptTitleType) {
                            case "NORMAL": {
                                receiptTitleType = "普通";
                                break;
                            }
                            case "ELEC": {
                                receiptTitleType = "电子";
                                break;
                            }
                            case "VAT": {
                                receiptTitleType = "增值税";
                                break;
                            }
                            default:
                                receiptTitleType = "";
                        }
                        bilinfo.setText(OrderConfirmFragment.this.receiptTitleText + "-" + receiptTitleType);
                    }
                });
                FragmentHostActivity.startFragment(getActivity(), fragment);
            } else if (id == R.id.order_confirm_of_rule_view) {
                // Opens the service contract page.
                UrlRouter.open(getActivity(), "https://m.shop.example/serviceContract");
            }
        }
    }

    /**
     * In normal mode, row 0 is the address head, rows 1..n are the n groups and row n+1 is the pay
     * footer. Example: 2 shops plus an invalid group give 5 rows, with the footer at 4. In
     * invalid-goods mode, row 0 is a plain head and rows 1..m are invalid items.
     */
    private class OrderAdapter extends BaseAdapter2 {

        final static int TYPE_HEAD = 1;
        final static int TYPE_GOODS = 2;
        final static int TYPE_FOOTER = 3;
        final static int TYPE_INVALID_HEAD = 4;
        final static int TYPE_INVALID_GOODS = 5;

        @Override
        public int getItemViewType(int position) {
            if (invalidGoodsMode) {
                if (position == 0) {
                    return TYPE_INVALID_HEAD;
                }
                return TYPE_INVALID_GOODS;
            }

            if (position == 0) {
                return TYPE_HEAD;
            } else if (position == orderGroups.size() + 1) {
                return TYPE_FOOTER;
            }
            return TYPE_GOODS;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (invalidGoodsMode) {
                if (viewType == TYPE_INVALID_HEAD) {
                    // The invalid head uses a plain BaseViewHolder and nothing is bound to it.
                    return new BaseViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.shopping_adapter_order_confirm_of_invalid_goods_head, parent, false));
                }
                return new InvalidGoodsViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.shopping_adapter_order_confirm_of_item_goods, parent, false));
            } else {
                if (viewType == TYPE_HEAD) {
                    return new AddressViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.shopping_adapter_order_confirm_of_head, parent, false));
                } else if (viewType == TYPE_GOODS) {
                    return new GoodsListViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.shopping_adapter_order_confirm_of_goods, parent, false));
                }
                return new PayViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.shopping_adapter_order_confirm_of_footer, parent, false));
            }
        }

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            if (invalidGoodsMode) {
                if (getItemViewType(position) == TYPE_INVALID_GOODS) {
                    ((InvalidGoodsViewHolder) holder).bindData(invalidItems.get(position - 1));
                }
            } else {
                // Everything except the checkbox needs checkoutInfo, which stays null until the
                // first successful checkout load.
                if (getItemViewType(position) == TYPE_FOOTER) {
                    PayViewHolder payViewHolder = (PayViewHolder) holder;
                    payViewHolder.rule.setChecked(agreeRule);
                    if (checkoutInfo != null) {
                        if (checkoutInfo.showOffline) {
                            payViewHolder.payWay.setVisibility(View.VISIBLE);
                        } else {
                            payViewHolder.payWay.setVisibility(View.GONE);
                        }
                        // The coupon text is "未使用" when none are available, "已减X元" once cpPrice is
                        // non-zero, and otherwise "N个可用". The red packet text below follows the
                        // same rule with orderHongbao and hbPrice.
                        if (orderCoupon == 0) {
                            payViewHolder.CpNum.setText("未使用");
                            payViewHolder.CpNum.setTextColor(Color.parseColor("#353535"));
                        } else if (cpPrice != 0) {
                            setPriceText(payViewHolder.CpNum, cpPrice, "已减", "元");
                            payViewHolder.CpNum.setTextColor(Color.parseColor("#e60a30"));
                        } else {
                            payViewHolder.CpNum.setText(orderCoupon + "个可用");
                            payViewHolder.CpNum.setTextColor(Color.parseColor("#e60a30"));
                        }
                        if (orderHongbao == 0) {
                            payViewHolder.HbNum.setText("未使用");
                            payViewHolder.HbNum.setTextColor(Color.parseColor("#353535"));
                        } else if (hbPrice != 0) {
                            setPriceText(payViewHolder.HbNum, hbPrice, "已减", "元");
                            payViewHolder.HbNum.setTextColor(Color.parseColor("#e60a30"));
                        } else {
                            payViewHolder.HbNum.setText(orderHongbao + "个可用");
                            payViewHolder.HbNum.setTextColor(Color.parseColor("#e60a30"));
                        }
                        // When invoices are disabled, the slip button and the drawable are hidden,
                        // and the notice becomes non-clickable. When they are enabled, the notice
                        // is clickable only if some items cannot be invoiced.
                        if (checkoutInfo.invoiceEnabled == 0) {
                            payViewHolder.commitSlipButton.setVisibility(View.GONE);
                            payViewHolder.tansformbill.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            if (checkoutInfo.disabledInvoiceItems != null && checkoutInfo.disabledInvoiceItems.size() != 0) {
                                payViewHolder.tansformbill.setText("订单中所有商品不支持开发票");
                                payViewHolder.tansformbill.setClickable(false);
                            } else {
                                payViewHolder.tansformbill.setClickable(false);
                            }
                        } else {
                            payViewHolder.commitSlipButton.setVisibility(View.VISIBLE);
                            if (checkoutInfo.disabledInvoiceItems != null && checkoutInfo.disabledInvoiceItems.size() != 0) {
                                payViewHolder.tansformbill.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_of_bill_rule, 0);
                                payViewHolder.tansformbill.setText("部分商品不支持开发票");
                                payViewHolder.tansformbill.setClickable(true);
                            } else {
                                payViewHolder.tansformbill.setClickable(false);
                            }

                        }
                    }

                } else if (getItemViewType(position) == TYPE_HEAD) {
                    AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
                    if (checkoutInfo != null) {
                        // Copies the checkout address and ID card into the fields only once. Later
                        // rebinds then keep what the pickers set. The address text needs both
                        // region and detail.
                        if (firstLoad) {
                            if (checkoutInfo.address != null) {
                                if (checkoutInfo.address.name != null) {
                                    name = checkoutInfo.address.name;
                                }
                                if (checkoutInfo.address.phone != null) {
                                    phone = checkoutInfo.address.phone;
                                }
                                if (checkoutInfo.address.region != null && checkoutInfo.address.detail != null) {
                                    address = checkoutInfo.address.region + checkoutInfo.address.detail;
                                }
                            }
                            if (checkoutInfo.idCard != null) {
                                if (checkoutInfo.idCard.name != null && checkoutInfo.idCard.idNumber != null) {
                                    realName = checkoutInfo.idCard.name;
                                    idCard = checkoutInfo.idCard.name + checkoutInfo.idCard.idNumber;
                                }
                            }
                            firstLoad = false;
                        }

                        // Receiver details are shown only when name, phone and address are all
                        // known. Otherwise the add-address hint is shown.
                        if (name != null && phone != null && address != null) {
                            addressViewHolder.hint.setVisibility(View.GONE);
                            addressViewHolder.name.setVisibility(View.VISIBLE);
                            addressViewHolder.tel.setVisibility(View.VISIBLE);
                            addressViewHolder.des.setVisibility(View.VISIBLE);
                            addressViewHolder.name.setText("收货人：" + name);
                            addressViewHolder.tel.setText(phone);
                            addressViewHolder.des.setText("收货地址：" + address);
                        } else {
                            addressViewHolder.hint.setVisibility(View.VISIBLE);
                            addressViewHolder.name.setVisibility(View.GONE);
                            addressViewHolder.tel.setVisibility(View.GONE);
                            addressViewHolder.des.setVisibility(View.GONE);
                        }

                        if (checkoutInfo.order.needCard) {
                            addressViewHolder.idCardView.setVisibility(View.VISIBLE);
                            if (idCard != null) {
                                addressViewHolder.idcardInfo.setText("身份证信息：" + idCard);
                            } else {
                                addressViewHolder.idcardInfo.setText("请填写身份证信息");
                            }
                        } else {
                            addressViewHolder.idCardView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Each bind creates a new layout manager and adapter for group position - 1.
                    GoodsListViewHolder viewHolder = (GoodsListViewHolder) holder;
                    viewHolder.orderGoodsListViews.setLayoutManager(new PaticularLayoutManager(getActivity()));
                    viewHolder.orderGoodsListViews.setAdapter(new ProductGroupAdapter(position - 1));
                }
            }
        }

        @Override
        public int getItemCount() {
            if (invalidGoodsMode) {
                return invalidItems.size() + 1;
            } else {
                return orderGroups.size() + 2;
            }
        }
    }

    /**
     * Adapter for one group, where `location` indexes orderGroups. The group counts as invalid
     * when it is last and the current order has noStore items. An invalid group has a head plus
     * one row per noStore item. Any other group has a head, its objects and a footer: 3 objects
     * give 5 rows, with the footer at 4.
     */
    private class ProductGroupAdapter extends BaseAdapter2 {

        static final int TYPE_HEAD = 1;
        static final int TYPE_GOODS = 2;
        static final int TYPE_FOOTER = 3;
        private int location;

        ProductGroupAdapter(int position) {
            location = position;
        }

        @Override
        public int getItemViewType(int position) {
            // 最后一组为失效商品时只有标题和商品
            if (location == orderGroups.size() - 1 && order.noStore != null && order.noStore.size() != 0) {
                if (position == 0) {
                    return TYPE_HEAD;
                } else {
                    return TYPE_GOODS;
                }
            }
            if (position == 0) {
                return TYPE_HEAD;
            } else if (position == orderGroups.get(location).objects.size() + 1) {
                return TYPE_FOOTER;
            }
            return TYPE_GOODS;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (location == orderGroups.size() - 1 && order.noStore != null && order.noStore.size() != 0) {
                if (viewType == TYPE_HEAD) {
                    return new HeadViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.shopping_adapter_order_confirm_of_item_head, parent, false));
                }
                return new GoodsViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.shopping_adapter_order_confirm_of_item_goods, parent, false));
            } else {
                if (viewType == TYPE_HEAD) {
                    return new HeadViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.shopping_adapter_order_confirm_of_item_head, parent, false));
                }
                if (viewType == TYPE_GOODS) {
                    return new GoodsViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.shopping_adapter_order_confirm_of_item_goods, parent, false));
                }
                return new FooterViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.shopping_adapter_order_confirm_of_item_footer, parent, false));
            }
        }

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            if (getItemViewType(position) == TYPE_HEAD) {
                HeadViewHolder temp = ((HeadViewHolder) holder);
                // The invalid group's head shows only the "失效商品" title.
                if (location == orderGroups.size() - 1 && order.noStore != null && order.noStore.size() != 0) {
                    temp.title.setText("失效商品");
                } else {
                    CartShop shopName = orderGroups.get(location);
                    // Shops with shopAttr "biz" get a different logo. A non-empty alias name is
                    // shown in place of the shop name.
                    if (shopName.shopAttr.equals("biz")) {
                        temp.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_trc_qyg_logo, 0, 0, 0);
                    } else {
                        temp.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_trc_shop_icon, 0, 0, 0);
                    }
                    if (ValueUtils.allNotEmpty(shopName.shopAliasName)) {
                        temp.title.setText(shopName.shopAliasName);
                    } else {
                        temp.title.setText(shopName.shopName);
                    }
                }
            } else if (getItemViewType(position) == TYPE_FOOTER) {
                // The fee "0.00" shows as free delivery. The tax row appears only when showTax is
                // set, and the discount row only when the discount is not "0.00".
                FooterViewHolder temp = ((FooterViewHolder) holder);
                temp.itemView.setVisibility(View.VISIBLE);
                final CartShop shops = orderGroups.get(location);
                //运费
                String dlyfee = MoneyUtils.format(shops.total.deliveryFee);
                //税收
                String tax = MoneyUtils.format(shops.total.tax);
                //快递费
                if (dlyfee.equals("0.00")) {
                    temp.goodsOfExchangeTv.setText("快递 免邮");
                } else {
                    temp.goodsOfExchangeTv.setText("快递 " + dlyfee);
                }
                //显示税收
                if (shops.total.showTax) {
                    temp.taxAllOfLayout.setVisibility(View.VISIBLE);
                    temp.goodsAllTax.setText("￥" + tax);
                } else {
                    temp.taxAllOfLayout.setVisibility(View.GONE);
                }
                //没有优惠
                if (shops.total == null || MoneyUtils.format(shops.total.discount).equals("0.00")) {
                    temp.goodsOfExchangeLayout.setVisibility(View.GONE);
                } else {
                    temp.goodsOfExchangeLayout.setVisibility(View.VISIBLE);
                    temp.goodsDiscoutPriceTv.setText("-￥" + MoneyUtils.format(shops.total.discount));
                }
                //小计：
                temp.goodsAllNumTv.setText("共" + shops.total.itemCount + "件商品 小计：");
                //最后的总钱
                if (shops.total != null) {
                    // Subtotal = goodsPrice + deliveryFee + tax - discount. Example: 100 + 10 + 5
                    // - 15 gives ￥100.00.
                    Double subtotal = MoneyUtils.toDouble(shops.total.goodsPrice) + MoneyUtils.toDouble(shops.total.deliveryFee) + MoneyUtils.toDouble(shops.total.tax) - MoneyUtils.toDouble(shops.total.discount);
                    temp.goodsAllPriceTv.setText("￥" + MoneyUtils.format(subtotal));
                }

                // The watcher writes edits into this shop's MessageResult. It is added before
                // setText, so the setText below also runs it and writes the same text back.
                final MessageResult mr = redorderGroups.get(shops.shopId);
                temp.goodsEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mr.message = temp.goodsEditText.getText().toString();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                temp.goodsEditText.setText(redorderGroups.get(shops.shopId).message);
            } else if (getItemViewType(position) == TYPE_GOODS) {
                // Item rows start at position 1, so the object index is position - 1. The group
                // index is passed as bindData's position.
                CartShopItem item = orderGroups.get(location).objects.get(position - 1);
                ((GoodsViewHolder) holder).bindData(item, location);
            }
        }

        @Override
        public int getItemCount() {
            if (location == orderGroups.size() - 1 && order.noStore != null && order.noStore.size() != 0) {
                return order.noStore.size() + 1;
            } else {
                return orderGroups.get(location).objects.size() + 2;
            }
        }
    }

    /**
     * Opens the address picker. On a result, the receiver fields are set, the address is joined as
     * province + city + district + detail, addressId is parsed as an integer, and the order is
     * repriced. Example: a province, city, district and street are joined into one string with no
     * separators.
     */
    private void chooseAddress() {
        BridgeActivity.start(AddressActivity.createIntent(getActivity(), "select_page"), new BridgeActivityCallback() {
            @Override
            public void onActivityResult(BridgeActivity activity, int requestCode, @Nullable Intent data) {
                activity.finish();
                if (requestCode == Activity.RESULT_OK) {
                    AddressListModel list = SelectAddressFragment.getAddressFromIntent(data);
                    if (list != null) {
                        name = list.name;
                        phone = list.phone;
                        address = list.provinceName + list.cityName + list.districtName + list.address;
                        addressId = Integer.parseInt(list.addressId);
                        loadFreight(addressId);
                    }
                }
            }
        });
    }

    /**
     * Whole amounts drop the decimals, and fractional amounts go through MoneyUtils.format.
     * Example: 8.0 becomes "8.0", then "8", giving "已减8元". For 8.5 the fractional part 0.5 is
     * above 0, so the text uses format(8.5).
     */
    private void setPriceText(TextView text, double price, String format, String format1) {
        String temp = String.valueOf(price);
        temp = temp.substring(0, temp.indexOf("."));
        double num = price - Double.parseDouble(temp);
        if (num > 0) {
            text.setText(format + MoneyUtils.format(price) + format1);
        } else {
            text.setText(format + temp + format1);
        }
    }

    /**
     * With an icon, the text starts with two spaces, and the image span covers the first one. A
     * non-empty tag then occupies characters 2 to 5 and is tinted. Each tag is three characters,
     * such as "特卖 ". Without an icon, the tag occupies characters 0 to 3. An empty tag leaves the
     * title untinted.
     */
    private void setTagText(TextView view, int drawable, String tag, String content) {
        if (drawable != 0) {
            Drawable img = getResources().getDrawable(drawable);
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            SpannableString same;
            if (!tag.isEmpty()) {
                same = new SpannableString("  " + tag + content);
                CenteredImageSpan imageSpan = new CenteredImageSpan(img);
                same.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF8888"));
                same.setSpan(colorSpan, 2, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                same = new SpannableString("  " + tag + content);
                CenteredImageSpan imageSpan = new CenteredImageSpan(img);
                same.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            view.setText(same);
        } else {
            if (!tag.isEmpty()) {
                // 无图标时只把标签文字染色
                SpannableString same = new SpannableString(tag + content);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF8888"));
                same.setSpan(colorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                view.setText(same);
            } else {
                view.setText(content);
            }
        }
    }

}
