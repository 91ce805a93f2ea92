/*
 * Lets the user decide how much of an order to pay with two e-card balances, a regular
 * (ECARD_RECHARGE) card and an activity (ECARD_ACTIVITY) card, and sends that choice back over the
 * EventBus. When the view is created it restores an earlier selection from the arguments. It also
 * fetches both balances and the frozen amount, and asks whether the order accepts activity cards.
 * Those requests answer asynchronously and update the shared balance fields and the row states.
 * The two row click handlers keep rechargeableSelectedAmount, activitySelectedAmount and
 * selectedAmount in step, each share being the smaller of what is still owed and that card's
 * balance. The confirm button turns the positive shares into EcardSelectedModel entries, posts
 * them with the total and pops the fragment, while an ECARD_REFRESH_LIST event resets the whole
 * selection and reloads the balances.
 */
package com.synono.pay.module.cardbag.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.common.config.Actions;
import com.synono.pay.module.cardbag.api.EcardCenterApi;
import com.synono.pay.module.cardbag.api.OrderApi;
import com.synono.pay.module.cardbag.dialog.FreezeEcardDialog;
import com.synono.pay.module.cardbag.model.OrderPayModel;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardListModel;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardSelectedModel;
import com.synono.pay.module.cardbag.model.ecardcenter.FreezeEcardListModel;
import com.synono.pay.util.MoneyUtil;
import com.synono.pay.util.http.Callback;
import com.synono.pay.widget.NumberAnimTextView;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import pay.tairan.com.sdk.R;

public class EcardFragment extends SdkBaseFragment {
    /**
     * Arguments key for the order total; every click handler reads it again from getArguments()
     * instead of keeping a copy.
     */
    private static final String ORDER_AMOUNT = "order_amount";// 支付金额
    /**
     * Key for the cards chosen earlier; onEcardValidRefresh overwrites this entry with an empty
     * list, so a later initStatus restores nothing.
     */
    private static String BUNDLE_KEY_SELECTED = "SELECTED";// 已选e卡列表
    /**
     * Key for the activity-card flag; onViewCreated treats only the string "1" as usable.
     */
    private static final String ACTIVITY_ECARD_AVAILABLE = "activityEcardAvailable";// 活动卡支付是否可用

    private NumberAnimTextView rechargeableAmountTextView;// 常规e卡金额
    private NumberAnimTextView amountTextView;// 活动e卡金额
    private TextView activityCardAmountTextView;// 活动e卡使用金额
    private TextView rechargeableUseAmountTextView;//常规e卡使用金额
    private TextView totalAmountTextView;// 总额
    private TextView thawEcardAmount;// 冻结金额
    private Button sureButton;// 确定
    private LinearLayout thawEcardLinearLayout;
    private LinearLayout rechargeableLinearLayout;
    private LinearLayout activityLinearLayout;
    private ImageView rechargeableImageView;
    private ImageView activityImageView;
    private View acticityCover;// 活动蒙层
    private View rechargerCover;// 常规蒙层
    private TextView addEcard;

    /**
     * Part of the order paid by the regular card; the confirm button emits an entry for it only
     * when it is above zero.
     */
    private double rechargeableSelectedAmount = 0;// 常规e卡选中金额
    /**
     * Part of the order paid by the activity card; emitted on confirm only when above zero.
     */
    private double activitySelectedAmount = 0;// 活动e卡选中金额
    /**
     * Checkmark state, kept apart from the shares: a card with zero balance can be selected while
     * its share stays zero, and confirm then emits nothing for it.
     */
    private boolean rechargeableSelected;// 常规e卡选中状态
    private boolean activitySelected;// 活动e卡选中状态
    /**
     * Starts from the argument flag and is later overwritten by the order-detail reply in
     * activityEcardAvailablePay; both row handlers branch on it.
     */
    public boolean activityEcardAvailables;// 活动e卡是否可用状态
    /**
     * Balances from the latest card-list reply; they stay zero until it arrives, so a tap before
     * then computes shares from zero.
     */
    private double rechargeEcardAvailableAmount =0;// 可使用常规e卡金额
    private double activityEcardAvailableAmount =0;// 可使用活动e卡金额
    /**
     * Replaced by each card-list reply.
     */
    public List<EcardListModel.ListBean> list = new ArrayList<>();
    /**
     * Rebuilt on every confirm and cleared on refresh; the same instance is posted with
     * ECARD_SELLECTED.
     */
    private List<EcardSelectedModel> selectedList = new ArrayList<>();
    private ArrayList<EcardSelectedModel> recordList = new ArrayList<>();
    /**
     * Sum shown in totalAmountTextView; it is compared with the order amount to decide whether the
     * other card may still be added.
     */
    private double selectedAmount;// 总选中金额

    /**
     * initStatus later loops over the stored list without a null check, so callers pass an empty
     * list when nothing was chosen; passing "1" as activityEcardAvailable starts with the activity
     * card usable.
     */
    public static EcardFragment newInstance(double orderAmount, String activityEcardAvailable, ArrayList<EcardSelectedModel> list) {
        Bundle bundle = new Bundle();
        bundle.putDouble(ORDER_AMOUNT, orderAmount);
        bundle.putString(ACTIVITY_ECARD_AVAILABLE, activityEcardAvailable);
        bundle.putSerializable(BUNDLE_KEY_SELECTED, list);
        EcardFragment fragment = new EcardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only on the first call; later calls return the cached rootView instead of a new
        // view.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_ecard, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        rechargerCover = f(R.id.rechargerCover);
        acticityCover = f(R.id.acticityCover);
        rechargeableAmountTextView = (NumberAnimTextView) f(R.id.rechargeableAmountTextView);
        amountTextView = (NumberAnimTextView) f(R.id.amountTextView);
        rechargeableImageView = (ImageView) f(R.id.rechargeableImageView);
        activityImageView = (ImageView) f(R.id.activityImageView);
        rechargeableUseAmountTextView = (TextView) f(R.id.rechargeableUseAmountTextView);
        activityCardAmountTextView = (TextView) f(R.id.activityCardAmountTextView);
        thawEcardLinearLayout = (LinearLayout) f(R.id.thawEcardLinearLayout);
        thawEcardAmount = (TextView) f(R.id.thawEcardAmount);
        rechargeableLinearLayout = (LinearLayout) f(R.id.rechargeableLinearLayout);
        activityLinearLayout = (LinearLayout) f(R.id.activityLinearLayout);
        totalAmountTextView = (TextView) f(R.id.totalAmountTextView);
        sureButton = (Button) f(R.id.sureButton);
        addEcard = (TextView) f(R.id.addEcard);
        // Asynchronous; its reply fills the balance fields the click handlers depend on and
        // enables each row by its balance.
        requestEcardList();
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the card-binding screen with back navigation to this one.
                replaceFragmentNeedToBack(BindEcardFragment.newInstance());
            }
        }, addEcard);
        // Starting availability comes from the caller; activityEcardAvailablePay replaces it once
        // the order detail arrives.
        if ("1".equals(getArguments().getString(ACTIVITY_ECARD_AVAILABLE))) {
            activityEcardAvailables = true;
            acticityCover.setVisibility(View.GONE);
            activityLinearLayout.setEnabled(true);
        } else {
            activityEcardAvailables = false;
            acticityCover.setVisibility(View.VISIBLE);
            activityLinearLayout.setEnabled(false);
        }
        // Regular card row: tapping toggles the regular card and recomputes both shares and the
        // total.
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting sets the regular share to zero and rebuilds the total from the
                // activity card alone.
                if (rechargeableSelected) {//常规选中
                    rechargeableImageView.setImageResource(R.drawable.trpay_card_check_nrmal);
                    rechargeableSelected = false;
                    rechargeableSelectedAmount = 0;
                    rechargeableUseAmountTextView.setText("¥ 0.00");
                    if (activityEcardAvailables) {//活动卡可用
                        acticityCover.setVisibility(View.GONE);
                        activityLinearLayout.setEnabled(true);
                        if (activitySelected) {//活动选中
                            // Example: with an order of 100 and an activity balance of 30, the
                            // activity card pays 30 and the total shows 30. With an order of 20,
                            // the activity card covers the whole order, so the regular row is
                            // covered and disabled, and both the total and the activity share
                            // become 20.
                            if (getArguments().getDouble(ORDER_AMOUNT) > activityEcardAvailableAmount) {//订单金额>活动卡可用金额
                                totalAmountTextView.setText("¥" + activityEcardAvailableAmount);
                                activityCardAmountTextView.setText("¥" + activityEcardAvailableAmount);
                                activitySelectedAmount = activityEcardAvailableAmount;
                                selectedAmount = activityEcardAvailableAmount;
                            } else {
                                rechargeableSelected = false;
                                rechargerCover.setVisibility(View.VISIBLE);
                                rechargeableLinearLayout.setEnabled(false);
                                totalAmountTextView.setText("¥" + getArguments().getDouble(ORDER_AMOUNT));
                                selectedAmount = getArguments().getDouble(ORDER_AMOUNT);
                                activityCardAmountTextView.setText("¥" + getArguments().getDouble(ORDER_AMOUNT));
                                activitySelectedAmount = getArguments().getDouble(ORDER_AMOUNT);
                            }
                        } else {//活动卡未选中
                            totalAmountTextView.setText("¥ 0.00");
                            selectedAmount = 0;
                        }

                    } else {
                        // When the activity card is unusable, its selection is cleared too, so the
                        // total falls to zero once the regular share is gone.
                        activitySelected = false;
                        activityLinearLayout.setEnabled(false);
                        acticityCover.setVisibility(View.VISIBLE);
                        activityCardAmountTextView.setText("¥ 0.00");
                        totalAmountTextView.setText("¥ 0.00");
                        selectedAmount = 0;
                    }

                } else {//常规未选中
                    // Selecting is allowed only while selectedAmount is below the order amount,
                    // that is, while the activity card has not already covered the order.
                    if (activityEcardAvailables) {//活动卡可用
                        if (selectedAmount < getArguments().getDouble(ORDER_AMOUNT)) {
                            rechargeableSelected = true;
                            rechargeableImageView.setImageResource(R.drawable.trpay_card_check_selected);
                            if (activitySelected) {//活动选中
                                // With both cards selected, the regular card pays what the
                                // activity balance leaves. Example: order 100, regular 50,
                                // activity 30; since 100 > 80, regular pays 50 and the total is
                                // 80. With an order of 60, regular pays 60 - 30 = 30 and the total
                                // is 60.
                                if (getArguments().getDouble(ORDER_AMOUNT) > (rechargeEcardAvailableAmount+activityEcardAvailableAmount)) {//订单金额>常规可用金额+活动卡可用金额
                                    totalAmountTextView.setText("¥" + MoneyUtil.getDefStr(rechargeEcardAvailableAmount+activityEcardAvailableAmount));
                                    rechargeableUseAmountTextView.setText("¥" + MoneyUtil.getDefStr(rechargeEcardAvailableAmount));
                                    rechargeableSelectedAmount = rechargeEcardAvailableAmount;
                                    selectedAmount = rechargeEcardAvailableAmount+activityEcardAvailableAmount;
                                }else {
                                    totalAmountTextView.setText("¥" + MoneyUtil.getDefStr(getArguments().getDouble(ORDER_AMOUNT)));
                                    rechargeableUseAmountTextView.setText("¥" + MoneyUtil.getDefStr(getArguments().getDouble(ORDER_AMOUNT)-activityEcardAvailableAmount));
                                    rechargeableSelectedAmount = getArguments().getDouble(ORDER_AMOUNT)-activityEcardAvailableAmount;
                                    selectedAmount = getArguments().getDouble(ORDER_AMOUNT);
                                }

                            } else {//活动卡未选中
                                // The regular card alone pays min(order, balance). If it covers
                                // the whole order the activity cover is shown; otherwise the cover
                                // is hidden so the activity card can pay the rest.
                                if (getArguments().getDouble(ORDER_AMOUNT) > rechargeEcardAvailableAmount) {
                                    totalAmountTextView.setText("¥" + MoneyUtil.getDefStr(rechargeEcardAvailableAmount));
                                    rechargeableUseAmountTextView.setText("¥" + MoneyUtil.getDefStr(rechargeEcardAvailableAmount));
                                    rechargeableSelectedAmount = rechargeEcardAvailableAmount;
                                    selectedAmount = rechargeEcardAvailableAmount;
                                    acticityCover.setVisibility(View.GONE);
                                } else {
                                    acticityCover.setVisibility(View.VISIBLE);
                                    totalAmountTextView.setText("¥" + MoneyUtil.getDefStr(getArguments().getDouble(ORDER_AMOUNT)));
                                    rechargeableUseAmountTextView.setText("¥" + MoneyUtil.getDefStr(getArguments().getDouble(ORDER_AMOUNT)));
                                    rechargeableSelectedAmount = getArguments().getDouble(ORDER_AMOUNT);
                                    selectedAmount = getArguments().getDouble(ORDER_AMOUNT);
                                }
                            }
                        } else {
                            // The order is already covered by the activity card, so the regular
                            // row stays unselected and is disabled.
                            rechargeableSelected = false;
                            rechargeableLinearLayout.setEnabled(false);
                            rechargerCover.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With the activity card unusable, the regular card is selected directly
                        // and pays min(order, regular balance); for example, order 100 with
                        // balance 120 gives a share of 100.
                        rechargeableImageView.setImageResource(R.drawable.trpay_card_check_selected);
                        rechargeableSelected = true;
                        activityLinearLayout.setEnabled(false);
                        acticityCover.setVisibility(View.VISIBLE);
                        activityCardAmountTextView.setText("¥ 0.00");
                        activitySelectedAmount = 0;
                        if (getArguments().getDouble(ORDER_AMOUNT) > rechargeEcardAvailableAmount) {
                            totalAmountTextView.setText("¥" + MoneyUtil.getDefStr(rechargeEcardAvailableAmount));
                            rechargeableUseAmountTextView.setText("¥" + MoneyUtil.getDefStr(rechargeEcardAvailableAmount));
                            rechargeableSelectedAmount = rechargeEcardAvailableAmount;
                            selectedAmount = rechargeEcardAvailableAmount;

                        } else {
                            totalAmountTextView.setText("¥" + MoneyUtil.getDefStr(getArguments().getDouble(ORDER_AMOUNT)));
                            rechargeableUseAmountTextView.setText("¥" + MoneyUtil.getDefStr(getArguments().getDouble(ORDER_AMOUNT)));
                            rechargeableSelectedAmount = getArguments().getDouble(ORDER_AMOUNT);
                            selectedAmount = getArguments().getDouble(ORDER_AMOUNT);
                        }
                    }
                }
            }
        }, rechargeableLinearLayout);

        // Activity card row: the same toggling as the regular row, with the two cards' roles
        // swapped.
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityEcardAvailables) {//活动卡可用
                    if (activitySelected) {//活动卡选中
                        // Deselecting reopens the regular row, because the activity share no
                        // longer covers anything.
                        rechargerCover.setVisibility(View.GONE);
                        rechargeableLinearLayout.setEnabled(true);
                        activitySelected = false;
                        activityCardAmountTextView.setText("¥ 0.00");
                        activitySelectedAmount = 0;
                        activityImageView.setImageResource(R.drawable.trpay_card_check_nrmal);
                        if (rechargeableSelected) {//常规选中
                            // The regular card pays the whole order only when its balance is
                            // strictly larger; for example, order 100 with balance 120 gives a
                            // share of 100 and locks the activity row. An equal balance takes the
                            // else branch, which also gives a share of 100 but leaves the activity
                            // row enabled.
                            if (rechargeEcardAvailableAmount > getArguments().getDouble(ORDER_AMOUNT)) {
                                totalAmountTextView.setText("¥" + MoneyUtil.getDefStr(getArguments().getDouble(ORDER_AMOUNT)));
                                rechargeableSelectedAmount = getArguments().getDouble(ORDER_AMOUNT);
                                rechargeableUseAmountTextView.setText("¥" + MoneyUtil.getDefStr(getArguments().getDouble(ORDER_AMOUNT)));
                                selectedAmount = getArguments().getDouble(ORDER_AMOUNT);
                                acticityCover.setVisibility(View.VISIBLE);
                                activityLinearLayout.setEnabled(false);
                                activityCardAmountTextView.setText("¥ 0.00");
                                activitySelectedAmount = 0;
                            } else {
                                rechargeableSelectedAmount = rechargeEcardAvailableAmount;
                                rechargeableUseAmountTextView.setText("¥" + MoneyUtil.getDefStr(rechargeEcardAvailableAmount));
                                selectedAmount = rechargeEcardAvailableAmount;
                                totalAmountTextView.setText("¥" + MoneyUtil.getDefStr(rechargeEcardAvailableAmount));
                                acticityCover.setVisibility(View.GONE);
                                activityLinearLayout.setEnabled(true);
                            }

                        } else {//常规未选中
                            // With nothing selected any more, both rows are opened and the total
                            // is reset.
                            acticityCover.setVisibility(View.GONE);
                            activityLinearLayout.setEnabled(true);
                            rechargerCover.setVisibility(View.GONE);
                            rechargeableLinearLayout.setEnabled(true);
                            totalAmountTextView.setText("¥ 0.00");
                            selectedAmount = 0;
                        }


                    } else {//活动卡未选中

                        // Selecting is allowed only while the regular share leaves part of the
                        // order unpaid.
                        if (selectedAmount < getArguments().getDouble(ORDER_AMOUNT)) {
                            activitySelected = true;
                            activityImageView.setImageResource(R.drawable.trpay_card_check_selected);
                            if (rechargeableSelected) {
                                // Example: order 100, regular 70, activity 50. Since 100 > 120 is
                                // false, the activity card pays 100 - 70 = 30 and the total is
                                // 100. With an order of 150, the activity card pays its full 50
                                // and the total is 120.
                                if (getArguments().getDouble(ORDER_AMOUNT) > rechargeEcardAvailableAmount + activityEcardAvailableAmount) {
                                    totalAmountTextView.setText("¥" + MoneyUtil.getDefStr(rechargeEcardAvailableAmount + activityEcardAvailableAmount));
                                    activityCardAmountTextView.setText("¥" + MoneyUtil.getDefStr(activityEcardAvailableAmount));
                                    activitySelectedAmount = activityEcardAvailableAmount;
                                    selectedAmount = rechargeEcardAvailableAmount + activityEcardAvailableAmount;
                                } else {
                                    totalAmountTextView.setText("¥" + MoneyUtil.getDefStr(getArguments().getDouble(ORDER_AMOUNT)));
                                    activityCardAmountTextView.setText("¥" + MoneyUtil.getDefStr(getArguments().getDouble(ORDER_AMOUNT) - rechargeEcardAvailableAmount));
                                    activitySelectedAmount = getArguments().getDouble(ORDER_AMOUNT) - rechargeEcardAvailableAmount;
                                    selectedAmount = getArguments().getDouble(ORDER_AMOUNT);
                                }
                            } else {
                                // The activity card alone pays min(order, balance). When it covers
                                // the order, the regular row is disabled and its share set to
                                // zero; otherwise the regular row stays open for the remainder.
                                if (getArguments().getDouble(ORDER_AMOUNT) > activityEcardAvailableAmount) {
                                    totalAmountTextView.setText("¥" + MoneyUtil.getDefStr(activityEcardAvailableAmount));
                                    activityCardAmountTextView.setText("¥" + MoneyUtil.getDefStr(activityEcardAvailableAmount));
                                    activitySelectedAmount = activityEcardAvailableAmount;
                                    selectedAmount = activityEcardAvailableAmount;
                                    rechargerCover.setVisibility(View.GONE);
                                    rechargeableLinearLayout.setEnabled(true);
                                }else {
                                    rechargerCover.setVisibility(View.VISIBLE);
                                    rechargeableLinearLayout.setEnabled(false);
                                    rechargeableSelectedAmount =0;
                                    rechargeableUseAmountTextView.setText("¥ 0.00");
                                    totalAmountTextView.setText("¥" + MoneyUtil.getDefStr(getArguments().getDouble(ORDER_AMOUNT)));
                                    activityCardAmountTextView.setText("¥" + MoneyUtil.getDefStr(getArguments().getDouble(ORDER_AMOUNT)));
                                    activitySelectedAmount = getArguments().getDouble(ORDER_AMOUNT);
                                    selectedAmount = getArguments().getDouble(ORDER_AMOUNT);
                                }
                            }
                        } else {//活动未选中，已选中金额>=订单金额
                            // The regular card already covers the order, so the activity tap is
                            // refused and the row is covered.
                            activitySelected = false;
                            acticityCover.setVisibility(View.VISIBLE);
                            activityLinearLayout.setEnabled(false);
                            activityCardAmountTextView.setText("¥ 0.00");
                            activitySelectedAmount = 0;
                            activityImageView.setImageResource(R.drawable.trpay_card_check_nrmal);
                        }
                    }
                } else {

                    // The order does not accept activity cards, so any activity share is cleared
                    // and a toast is shown.
                    activitySelected = false;
                    activityLinearLayout.setEnabled(false);
                    acticityCover.setVisibility(View.VISIBLE);
                    activityCardAmountTextView.setText("¥ 0.00");
                    activitySelectedAmount = 0;
                    ToastUtils2.show("该订单不支持活动卡支付");

                }
            }
        }, activityLinearLayout);
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first because the same list instance is reused for every post.
                selectedList.clear();
                if (rechargeableSelectedAmount > 0) {
                    EcardSelectedModel model = new EcardSelectedModel();
                    model.ecardType = "ECARD_RECHARGE";
                    // The amount becomes a string through double concatenation, so 30 is sent as
                    // "30.0" and not through MoneyUtil.
                    model.subAmount = rechargeableSelectedAmount + "";
                    selectedList.add(model);
                }
                if (activitySelectedAmount > 0) {
                    EcardSelectedModel model = new EcardSelectedModel();
                    model.ecardType = "ECARD_ACTIVITY";
                    model.subAmount = activitySelectedAmount + "";
                    selectedList.add(model);
                }
                // Listeners receive the entries plus the total as a string; popupFromStack then
                // goes back to the previous screen.
                EventBus.getDefault().post(Actions.ECARD_SELLECTED, selectedList, selectedAmount + "");
                popupFromStack();
            }
        }, sureButton);
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the thaw banner fetches the frozen amount again instead of relying on
                // the value shown in the banner.
                showLoadingDialog();
                EcardCenterApi.requestNewFreezeEcardList(new Callback<FreezeEcardListModel>() {
                    @Override
                    public void onSuccess(final FreezeEcardListModel model) {
                        hideLoadingDialog();
                        // The dialog opens only when something is still frozen; otherwise the
                        // banner is out of date and is hidden.
                        if (model.freezeAmount > 0) {
                            FreezeEcardDialog dialog = new FreezeEcardDialog(getContext(), new Callback<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    // After a successful thaw, the balances and the banner are
                                    // both reloaded so the released funds can be selected.
                                    requestEcardList();
                                    getFreezeEcard();
                                }

                                @Override
                                public void onFail(int code, String message) {

                                }
                            });
                            dialog.show();
                        } else {
                            thawEcardLinearLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // The loading dialog is closed on failure as well as on success.
                        hideLoadingDialog();
                        ToastUtils2.show(message);
                    }
                });
            }
        }, thawEcardLinearLayout);
        initStatus();
        activityEcardAvailablePay();
    }

    /**
     * Clears recordList, the activity share, the total, both flags and both checkmarks; these
     * labels are written without the ¥ sign.
     */
    private void init() {
        recordList.clear();
        selectedAmount = 0;
        activitySelectedAmount = 0;
        activitySelectedAmount = 0;
        activityCardAmountTextView.setText("0.00");
        rechargeableUseAmountTextView.setText("0.00");
        totalAmountTextView.setText("0.00");
        activitySelected = false;
        rechargeableSelected = false;
        rechargeableImageView.setImageResource(R.drawable.trpay_card_check_nrmal);
        activityImageView.setImageResource(R.drawable.trpay_card_check_nrmal);
    }

    /**
     * Restores the selection stored in the arguments. Each entry's type sets that card's flag,
     * checkmark, share and label, and the total is the sum of all entries' subAmount. Example:
     * entries RECHARGE "20" and ACTIVITY "30" give shares of 20 and 30 and a total of 50.
     */
    private void initStatus() {
        List<EcardSelectedModel> list = new ArrayList<>();
        list = (List<EcardSelectedModel>) getArguments().getSerializable(BUNDLE_KEY_SELECTED);
        selectedAmount = 0;
        for (int i = 0; i < list.size(); i++) {
            if ("ECARD_RECHARGE".equals(list.get(i).ecardType)) {
                rechargeableSelected = true;
                if (!TextUtils.isEmpty(list.get(i).subAmount))
                    rechargeableSelectedAmount = Double.parseDouble(list.get(i).subAmount);
                rechargeableUseAmountTextView.setText("¥" + MoneyUtil.getDefStr(list.get(i).subAmount));
                rechargeableImageView.setImageResource(R.drawable.trpay_card_check_selected);
            }
            if ("ECARD_ACTIVITY".equals(list.get(i).ecardType)) {
                activitySelected = true;
                activityImageView.setImageResource(R.drawable.trpay_card_check_selected);
                activityCardAmountTextView.setText("¥" + MoneyUtil.getDefStr(list.get(i).subAmount));
                if (!TextUtils.isEmpty(list.get(i).subAmount))
                    activitySelectedAmount = Double.parseDouble(list.get(i).subAmount);
            }
            selectedAmount += Double.parseDouble(list.get(i).subAmount);
        }
        // This total label has no ¥ prefix, unlike the labels set by the click handlers.
        totalAmountTextView.setText(MoneyUtil.getDefStr(selectedAmount));
    }


    /**
     * Refreshes the freeze banner each time the fragment resumes, for example after coming back
     * from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getFreezeEcard();
    }

    /**
     * Asks the order detail whether activity cards are accepted. A supportPay.ECARD_ACTIVITY of 1
     * opens the activity row; any other value clears the activity selection and locks the row.
     */
    private void activityEcardAvailablePay() {
        OrderApi.getOrderDetail(new Callback<OrderPayModel>() {

            @Override
            public void onSuccess(OrderPayModel model) {
                if (1 == model.supportPay.ECARD_ACTIVITY) {
                    activityEcardAvailables = true;
                    acticityCover.setVisibility(View.GONE);
                    activityLinearLayout.setEnabled(true);
                } else {
                    activityEcardAvailables = false;
                    activitySelected = false;
                    acticityCover.setVisibility(View.VISIBLE);
                    activityLinearLayout.setEnabled(false);
                    activityCardAmountTextView.setText("¥ 0.00");
                    activitySelectedAmount = 0;
                    activityImageView.setImageResource(R.drawable.trpay_card_check_nrmal);
                }
            }

            @Override
            public void onFail(int code, String message) {
                // On failure only the flag changes; the cover and checkmark keep their current
                // state, and the handlers then treat the activity card as unusable.
                activityEcardAvailables = false;
            }
        });
    }

    /**
     * Runs on ECARD_REFRESH_LIST; type names the card type that changed.
     */
    @Action(value = Actions.ECARD_REFRESH_LIST)
    public void onEcardValidRefresh(final String type) {
        // Drops the whole selection, whatever type names.
        selectedList.clear();
        selectedAmount = 0;
        totalAmountTextView.setText("0.00");
        activitySelectedAmount = 0;
        rechargeableSelectedAmount = 0;
        activityCardAmountTextView.setText("0.00");
        rechargeableUseAmountTextView.setText("0.00");
        activitySelected = false;
        rechargeableSelected = false;
        activityEcardAvailablePay();
        // Empties the stored selection so a later initStatus for this instance restores nothing.
        getArguments().putSerializable(BUNDLE_KEY_SELECTED, new ArrayList<EcardSelectedModel>());
        rechargeableImageView.setImageResource(R.drawable.trpay_card_check_nrmal);
        activityImageView.setImageResource(R.drawable.trpay_card_check_nrmal);
        // Tells listeners the selection is now empty, with the total sent as "0.0".
        EventBus.getDefault().post(Actions.ECARD_SELLECTED, selectedList, selectedAmount + "");
        // Reloads the balances, but unlike requestEcardList it leaves the row covers and enabled
        // states as they are.
        EcardCenterApi.requestEcardList(new Callback<EcardListModel>() {
            @Override
            public void onSuccess(EcardListModel model) {
                if (model == null) {
                    rechargeableAmountTextView.setText("0.00");
                    amountTextView.setText("0.00");
                } else {
                    list = model.list;
                    // The balance of the card type named by type goes through setNumberString and
                    // the other through setText; the two branches differ only in which view gets
                    // which call.
                    if ("ECARD_RECHARGE".equals(type)) {
                        for (int i = 0; i < list.size(); i++) {
                            if ("ECARD_RECHARGE".equals(model.list.get(i).ecardType)) {
                                rechargeableAmountTextView.setNumberString(MoneyUtil.getDefStr(model.list.get(i).usableAmount) + "");
                                rechargeEcardAvailableAmount = model.list.get(i).usableAmount;
                            }
                            if ("ECARD_ACTIVITY".equals(model.list.get(i).ecardType)) {
                                amountTextView.setText(MoneyUtil.getDefStr(model.list.get(i).usableAmount) + "");
                                activityEcardAvailableAmount = model.list.get(i).usableAmount;
                            }
                        }
                    } else {

                        for (int i = 0; i < list.size(); i++) {
                            if ("ECARD_RECHARGE".equals(model.list.get(i).ecardType)) {
                                rechargeableAmountTextView.setText(MoneyUtil.getDefStr(model.list.get(i).usableAmount) + "");
                                rechargeEcardAvailableAmount = model.list.get(i).usableAmount;
                            }
                            if ("ECARD_ACTIVITY".equals(model.list.get(i).ecardType)) {
                                amountTextView.setNumberString(MoneyUtil.getDefStr(model.list.get(i).usableAmount) + "");
                                activityEcardAvailableAmount = model.list.get(i).usableAmount;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils2.show(message);
            }
        });
    }

    /**
     * Loads both balances and enables a row only when its balance is above zero.
     * activityEcardAvailablePay also sets the activity row's cover and enabled state; both replies
     * are asynchronous, so whichever arrives later decides the row's final state.
     */
    private void requestEcardList() {
        EcardCenterApi.requestEcardList(new Callback<EcardListModel>() {
            @Override
            public void onSuccess(EcardListModel model) {
                // A null body shows zero balances but leaves the balance fields and the list
                // unchanged.
                if (model == null) {
                    rechargeableAmountTextView.setText("0.00");
                    amountTextView.setText("0.00");
                } else {
                    list = model.list;
                    for (int i = 0; i < list.size(); i++) {
                        if ("ECARD_RECHARGE".equals(model.list.get(i).ecardType)) {
                            rechargeableAmountTextView.setText(MoneyUtil.getDefStr(model.list.get(i).usableAmount) + "");
                            rechargeEcardAvailableAmount = model.list.get(i).usableAmount;
                            if (model.list.get(i).usableAmount > 0) {
                                rechargerCover.setVisibility(View.GONE);
                                rechargeableLinearLayout.setEnabled(true);
                            } else {
                                rechargerCover.setVisibility(View.VISIBLE);
                                rechargeableLinearLayout.setEnabled(false);
                            }
                        }
                        if ("ECARD_ACTIVITY".equals(model.list.get(i).ecardType)) {
                            amountTextView.setText(MoneyUtil.getDefStr(model.list.get(i).usableAmount) + "");
                            activityEcardAvailableAmount = model.list.get(i).usableAmount;
                            if (model.list.get(i).usableAmount > 0) {
                                acticityCover.setVisibility(View.GONE);
                                activityLinearLayout.setEnabled(true);
                            } else {
                                acticityCover.setVisibility(View.VISIBLE);
                                activityLinearLayout.setEnabled(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils2.show(message);
            }
        });
    }

    /**
     * Shows the thaw banner with the frozen total when it is above zero and hides it otherwise;
     * the amount is appended to the text as a raw double.
     */
    private void getFreezeEcard() {
        EcardCenterApi.requestNewFreezeEcardList(new Callback<FreezeEcardListModel>() {
            @Override
            public void onSuccess(FreezeEcardListModel model) {
                if (model.freezeAmount > 0) {
                    thawEcardLinearLayout.setVisibility(View.VISIBLE);
                    thawEcardAmount.setText("e卡余额不够用？可解冻总额" + model.freezeAmount);
                } else {
                    thawEcardLinearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils2.show(message);
            }
        });
    }
}
