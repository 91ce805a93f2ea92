/*
 * Shows the red packets usable for an order as a checkable list, with a final extra row for using
 * none, and checks each change with the server before keeping it. A tap flips a packet's checked
 * flag, rebuilds the selected and unselected coupon-code lists from all flags, and sends them
 * through ConfirmApi.selectRedPackets. On success the dialog greys out packets that are unselected
 * and not named in the returned summary, then passes the new total and order to
 * RedPacketSelectListener. On failure it rolls the flag back and reports the error. The id lists
 * are the caller's own objects, changed in place, so the caller sees each update. selectListener
 * must be set before a row is tapped, and expiredListener before the expired-alert path can run.
 */
package com.obveren.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.ErrorDetail;
import com.obveren.core.http.ErrorResponse;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.RequestCallback2;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.CartResponse;
import com.obveren.shopping.model.bean.CouponBundle;
import com.obveren.shopping.model.bean.OrderSummary;
import com.obveren.shopping.model.request.ConfirmApi;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.adapter.rxjava2.HttpException;

public class RedPacketDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private RecyclerView recyclerView;

    /**
     * Coupon codes of checked packets, in packet order after each split; replaced in init by the
     * caller's list and then mutated in place.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Coupon codes of unchecked packets; after splitSelection, this list and selectedIds together
     * hold each packet's code once.
     */
    private List<String> unselectedIds = new ArrayList<>();

    /**
     * Lists sent to the server. requestSelection and selectAll point them at selectedIds and
     * unselectedIds, so after the first request they are those same objects.
     */
    private List<String> requestSelectedIds = new ArrayList<>();
    private List<String> requestUnselectedIds = new ArrayList<>();

    private LoadingDialog2 loadingDialog;
    /**
     * True when no packet is selected; it sets the checked state of the extra "use none" row and
     * is recomputed after each refresh or reset.
     */
    private boolean noSelection = true;
    /**
     * Codes of packets drawn greyed and unclickable; this is the caller's list, rebuilt in place
     * by updateExcludedIds.
     */
    private List<String> excludedIds = new ArrayList<>();
    /**
     * Each packet's checked and valid flags are the per-row state the adapter draws from, and the
     * click handlers change them.
     */
    private List<CouponBundle.RedPacket> packets = new ArrayList<>();
    private String orderId;
    /**
     * Passed to the server unchanged with each selection request.
     */
    private int sourceType;

    private RedPacketExpiredListener expiredListener;

    public void setExpiredListener(RedPacketExpiredListener expiredListener) {
        this.expiredListener = expiredListener;
    }

    private RedPacketSelectListener selectListener;

    public void setSelectListener(RedPacketSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * All lists must be non-null. The packets' flags are rewritten during init, and the id lists
     * are kept by reference and mutated.
     */
    public RedPacketDialog(@NonNull Context context, List<CouponBundle.RedPacket> packets, List<String> excludedIds, List<String> selectedIds, List<String> unselectedIds, String orderId, int sourceType) {
        super(context, R.style.ShoppingDialogBottomTheme);
        init(context, packets, excludedIds, selectedIds, unselectedIds, orderId, sourceType);
    }

    private void init(Context context, List<CouponBundle.RedPacket> packets, List<String> excludedIds, List<String> selectedIds, List<String> unselectedIds, String orderId, int sourceType) {
        this.context = context;
        this.packets = packets;
        this.excludedIds = excludedIds;
        this.selectedIds = selectedIds;
        this.unselectedIds = unselectedIds;
        this.orderId = orderId;
        this.sourceType = sourceType;

        // The "use none" row starts checked only when the caller passed no selected codes.
        noSelection = selectedIds.size() <= 0;

        // Flags are set before the adapter exists, so the first bind already shows the right
        // checks and greyed rows.
        syncChecked();
        updateEnabled();
        setContentView(R.layout.shopping_dialog_order_confirm_of_red_packet);

        loadingDialog = new LoadingDialog2(context);
        View noView = findViewById(R.id.order_confirm_of_no_red_packet);
        TextView titleView = (TextView) findViewById(R.id.order_confirm_of_red_packet_title);
        recyclerView = (RecyclerView) findViewById(R.id.order_confirm_of_red_packet_recyclerview);

        // With no packets, the list and the commit button are hidden and no adapter is attached.
        if (packets.size() == 0) {
            noView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.order_confirm_of_red_packet_commit).setVisibility(View.GONE);
        } else {
            noView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            // Shows the packet count followed by a fixed label.
            titleView.setText(packets.size() + "个可用");

            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.order_confirm_of_red_packet_commit).setVisibility(View.VISIBLE);

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new RedPacketAdapter());
        }

        findViewById(R.id.order_confirm_of_red_packet_commit).setOnClickListener(this);
        findViewById(R.id.order_confirm_of_red_packet_of_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (AppPrefs.isTestMode()) {
            handleClick(v.getId());
        } else {
            try {
                handleClick(v.getId());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    private void handleClick(int id) {
        // Commit only closes the dialog: each selection change was already sent to the listener
        // when the server accepted it.
        if (id == R.id.order_confirm_of_red_packet_commit) {
            this.dismiss();
        }

        if (id == R.id.order_confirm_of_red_packet_of_close) {
            this.dismiss();
        }
    }

    /**
     * Sends the wanted selection to the server. When noSelection is true the "use none" row was
     * tapped, and holder and packet are null. Otherwise checked is the new state the caller
     * already wrote into packet.checked, so splitting the flags gives the wanted lists. Example:
     * packets A and B with A checked; tapping B sets B.checked, and the request sends selected [A,
     * B] and unselected []. The loading dialog stays up until one of the callbacks dismisses it.
     */
    private void requestSelection(final boolean noSelection, final boolean checked, final RedPacketItemViewHolder holder, final CouponBundle.RedPacket packet) {
        loadingDialog.show();

        // After an earlier request these are the same objects as selectedIds and unselectedIds, so
        // clearing empties those too until a branch below refills them.
        requestSelectedIds.clear();
        requestUnselectedIds.clear();

        if (noSelection) {
            // "Use none" sends every packet as unselected and none as selected.
            selectAll();
            requestSelectedIds = selectedIds;
            requestUnselectedIds = unselectedIds;
        } else {
            // Rebuilds the lists from the flags, which already include the tapped change.
            splitSelection();
            requestSelectedIds = selectedIds;
            requestUnselectedIds = unselectedIds;
        }

        HttpManager.send(ConfirmApi.selectRedPackets(orderId,
                sourceType,
                requestSelectedIds,
                requestUnselectedIds), new RequestCallback2<OrderSummary>() {
            @Override
            public void onSuccess(OrderSummary summary) {
                loadingDialog.dismiss();

                // The server accepted dropping all packets, so local state is reset and a zero
                // total is reported.
                if (noSelection) {
                    resetSelection(summary);
                } else {
                    // The lists are split before updateExcludedIds because the exclusions derive
                    // from the fresh unselected list; the listener then gets the final lists.
                    if (checked) {
                        packet.checked = true;
                        holder.checkBox.setChecked(true);

                        splitSelection();
                        updateExcludedIds(summary);
                        selectListener.onSelectChanged(calculateSelectedTotal(), summary.order, excludedIds, selectedIds, unselectedIds);
                    } else {
                        packet.checked = false;
                        splitSelection();
                        updateExcludedIds(summary);
                        holder.checkBox.setChecked(false);
                        selectListener.onSelectChanged(calculateSelectedTotal(), summary.order, excludedIds, selectedIds, unselectedIds);
                    }
                    // Redraws every row so packets newly excluded or re-enabled change their look
                    // and clickability.
                    refresh();
                }
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                try {
                    // The error body is parsed as JSON into an error object holding a numeric code
                    // and a description.
                    HttpException httpException = (HttpException) e;
                    String error = httpException.response().errorBody().string();
                    Gson gson = new Gson();
                    ErrorDetail errorInfo = gson.fromJson(error, ErrorResponse.class).getError();

                    // On code 400 only a check is rolled back, and only this row's box is redrawn
                    // before the description is shown.
                    if (errorInfo.getCode() == 400) {
                        if (checked) {
                            holder.checkBox.setChecked(false);
                            packet.checked = false;
                            splitSelection();
                        }
                        ToastUtils2.show(errorInfo.getDescription());
                    } else {
                        // For other codes the packet returns to its state before the tap: a check
                        // is undone, and an uncheck is undone unless this was the "use none"
                        // request.
                        if (checked) {
                            holder.checkBox.setChecked(false);
                            packet.checked = false;
                            splitSelection();
                        } else if (!noSelection) {
                            holder.checkBox.setChecked(true);
                            packet.checked = true;
                            splitSelection();
                        }

                        // Code 10010 asks the user to confirm. Confirming closes the alert, calls
                        // expiredListener and closes this dialog; cancelling only closes the
                        // alert.
                        if (errorInfo.getCode() == 10010) {
                            AlertHelper.show(context, "您有红包已失效，请刷新试试", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertHelper.dialog.dismiss();
                                }
                            }, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertHelper.dialog.dismiss();
                                    expiredListener.onExpired();
                                    RedPacketDialog.this.dismiss();
                                }
                            });
                        } else {
                            // Other codes redraw from the rolled-back flags and show the server's
                            // description.
                            refresh();
                            ToastUtils2.show(errorInfo.getDescription());
                        }
                    }
                } catch (IOException exception) {
                    // Reading the error body can throw IOException; it is passed to the error
                    // reporter rather than shown to the user.
                    ErrorReporter.report(exception);
                }
            }
        });
    }

    /**
     * Sums deductMoney over the selected codes by scanning all packets for each code, so a code
     * that appears on two packets counts twice. Example: selected [A], with A deducting 5 and B
     * deducting 10, gives 5.0.
     */
    private double calculateSelectedTotal() {
        double value = 0.0;

        for (int i = 0; i < selectedIds.size(); i++) {
            for (int j = 0; j < packets.size(); j++) {
                if (selectedIds.get(i).equals(packets.get(j).couponCode)) {
                    value += (double) packets.get(j).deductMoney;
                }
            }
        }
        return value;
    }

    /**
     * The order matters: the lists are rebuilt from the flags, syncChecked reapplies them,
     * updateEnabled applies the current exclusions, and noSelection follows the new selected list
     * before the rows redraw.
     */
    private void refresh() {
        splitSelection();
        syncChecked();
        updateEnabled();
        noSelection = selectedIds.size() <= 0;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * A packet is excluded when it is unselected and not named in the summary's redPacketCode.ids.
     * Example: unselected [B, C] with summary ids [C] gives excluded [B], so B is greyed at the
     * next refresh. With a null summary every unselected packet is excluded.
     */
    private void updateExcludedIds(OrderSummary summary) {
        excludedIds.clear();
        excludedIds.addAll(unselectedIds);
        if (summary != null) {
            excludedIds.removeAll(summary.redPacketCode.ids);
        }
    }

    /**
     * Splits the packets by their checked flag in list order, so each packet's code lands in
     * exactly one of the two lists.
     */
    private void splitSelection() {
        selectedIds.clear();
        unselectedIds.clear();

        for (int i = 0; i < packets.size(); i++) {
            if (packets.get(i).checked) {
                selectedIds.add(packets.get(i).couponCode);
            } else {
                unselectedIds.add(packets.get(i).couponCode);
            }
        }
    }

    /**
     * Points the request lists at the dialog's own lists before clearing, so afterwards
     * selectedIds is empty and unselectedIds holds every code.
     */
    private void selectAll() {
        requestSelectedIds = selectedIds;
        requestUnselectedIds = unselectedIds;

        requestSelectedIds.clear();
        requestUnselectedIds.clear();

        for (int i = 0; i < packets.size(); i++) {
            requestUnselectedIds.add(packets.get(i).couponCode);
        }
    }

    /**
     * With no selected codes every flag is cleared; otherwise only the matching packets are set
     * checked, and the rest keep their current flag.
     */
    private void syncChecked() {
        if (selectedIds.size() == 0) {
            for (int i = 0; i < packets.size(); i++) {
                packets.get(i).checked = false;
            }
            return;
        }

        for (int i = 0; i < selectedIds.size(); i++) {
            for (int j = 0; j < packets.size(); j++) {
                if (packets.get(j).couponCode.equals(selectedIds.get(i))) {
                    packets.get(j).checked = true;
                }
            }
        }
    }

    /**
     * Every packet is first reset to valid, so a packet is re-enabled as soon as its code leaves
     * excludedIds.
     */
    private void updateEnabled() {
        for (int i = 0; i < packets.size(); i++) {
            packets.get(i).valid = true;
        }

        if (excludedIds.size() > 0) {
            for (int i = 0; i < excludedIds.size(); i++) {
                for (int j = 0; j < packets.size(); j++) {
                    if (packets.get(j).couponCode.equals(excludedIds.get(i))) {
                        packets.get(j).valid = false;
                    }
                }
            }
        }
    }

    /**
     * Puts every packet in the unselected list, clears the exclusions and reports a zero total.
     * The flags are cleared after the listener call, and the listener receives the same list
     * objects the dialog keeps using.
     */
    private void resetSelection(OrderSummary summary) {
        selectedIds.clear();
        unselectedIds.clear();
        excludedIds.clear();

        for (int i = 0; i < packets.size(); i++) {
            unselectedIds.add(packets.get(i).couponCode);
        }
        selectListener.onSelectChanged(0.0, summary.order, excludedIds, selectedIds, unselectedIds);
        noSelection = selectedIds.size() <= 0;

        for (int i = 0; i < packets.size(); i++) {
            packets.get(i).checked = false;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Formats epoch milliseconds as year.month.day in the device's default time zone; for example,
     * 0 ms gives 1970.01.01 in UTC.
     */
    private String formatDate(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String data = sdf.format(date);
        return data;
    }

    /**
     * Holder for the extra "use none" row: the whole row view and its checkbox.
     */
    private class RedPacketOtherViewHolder extends BaseViewHolder {

        private View checkBoxView;
        private CheckBox checkBox;

        RedPacketOtherViewHolder(View view) {
            super(view);
            checkBoxView = findView(R.id.order_confirm_red_packet_of_view);
            checkBox = (CheckBox) findView(R.id.order_confirm_red_packet_of_checkbox);
        }
    }

    /**
     * Holder for one red packet row; ruleUpView carries the product-type rule and ruleDownView the
     * platform rule.
     */
    class RedPacketItemViewHolder extends BaseViewHolder {

        private View ruleUpView, ruleDownView, itemLayout;
        private TextView markView, moneyView, titleView, ruleUpText, ruleDownText, startTimeView, endTimeView;
        private CheckBox checkBox;

        public RedPacketItemViewHolder(View view) {
            super(view);
            itemLayout = findView(R.id.red_packet_item);

            ruleUpView = findView(R.id.red_packet_item_rule_up_view);
            ruleDownView = findView(R.id.red_packet_item_rule_down_view);

            markView = (TextView) findView(R.id.red_packet_item_mark);
            moneyView = (TextView) findView(R.id.red_packet_item_money);
            titleView = (TextView) findView(R.id.red_packet_item_title);
            ruleUpText = (TextView) findView(R.id.red_packet_item_rule_up);
            ruleDownText = (TextView) findView(R.id.red_packet_item_rule_down);
            startTimeView = (TextView) findView(R.id.red_packet_item_start_time);
            endTimeView = (TextView) findView(R.id.red_packet_item_end_time);

            checkBox = (CheckBox) findView(R.id.red_packet_item_checkbox);
        }
    }

    class RedPacketAdapter extends BaseAdapter2 {

        /**
         * View type ids returned by getItemViewType; the two values only need to differ.
         */
        static final int TYPE_ITEM = 2;
        static final int TYPE_OTHER = 3;

        // The row after the last red packet is the "use none" option.
        @Override
        public int getItemViewType(int position) {
            if (position == packets.size()) {
                return TYPE_OTHER;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_OTHER) {
                return new RedPacketOtherViewHolder(LayoutInflater.from(context).inflate(R.layout.shopping_dialog_order_confirm_of_red_packet_item_other, parent, false));
            } else {
                return new RedPacketItemViewHolder(LayoutInflater.from(context).inflate(R.layout.shopping_dialog_order_confirm_of_red_packet_item, parent, false));
            }
        }

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, final int position) throws Throwable {
            if (getItemViewType(position) == TYPE_OTHER) {
                final RedPacketOtherViewHolder otherHolder = (RedPacketOtherViewHolder) holder;

                // Checked exactly when no packet is selected.
                otherHolder.checkBox.setChecked(noSelection);

                otherHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The CheckBox has already flipped itself when this runs. If it is now
                        // checked, the row was unchecked, so "use none" is requested. If it is now
                        // unchecked, the row was already in use, so it is re-checked and the
                        // dialog closes; a tap therefore never leaves this box unchecked.
                        if (otherHolder.checkBox.isChecked()) {
                            otherHolder.checkBox.setChecked(true);
                            requestSelection(true, false, null, null);
                        } else {
                            otherHolder.checkBox.setChecked(true);
                            RedPacketDialog.this.dismiss();
                        }
                    }
                });

                otherHolder.checkBoxView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the row does not flip the box, so its current state is tested
                        // directly: unchecked requests "use none", checked just closes.
                        if (!otherHolder.checkBox.isChecked()) {
                            otherHolder.checkBox.setChecked(true);
                            requestSelection(true, false, null, null);
                        } else {
                            RedPacketDialog.this.dismiss();
                        }
                    }
                });
            } else {
                final RedPacketItemViewHolder itemHolder = (RedPacketItemViewHolder) holder;
                final CouponBundle.RedPacket packet = packets.get(position);

                // Set from the flag on each bind, since a recycled row may still show another
                // packet's state.
                itemHolder.checkBox.setChecked(packet.checked);
                itemHolder.moneyView.setText(packet.deductMoney + "");

                itemHolder.titleView.setText(packet.couponName);

                // Later checks overwrite the text of earlier ones, so the widest matching
                // combination wins. Example: types [Normal, Virtual] first set the normal-only
                // text, then the virtual-only text, and finally the combined text. "all" hides the
                // view only when no later check shows it again.
                if (packet.rules != null && packet.rules.types != null) {
                    if (packet.rules.types.contains("all")) {
                        itemHolder.ruleUpView.setVisibility(View.GONE);
                    }

                    if (packet.rules.types.contains("Normal")) {
                        itemHolder.ruleUpView.setVisibility(View.VISIBLE);
                        itemHolder.ruleUpText.setText("仅限普通商品使用");
                    }

                    if (packet.rules.types.contains("Virtual")) {
                        itemHolder.ruleUpView.setVisibility(View.VISIBLE);
                        itemHolder.ruleUpText.setText("仅限虚拟商品使用");
                    }

                    if (packet.rules.types.contains("Internal")) {
                        itemHolder.ruleUpView.setVisibility(View.VISIBLE);
                        itemHolder.ruleUpText.setText("仅限内购商品使用");
                    }

                    if (packet.rules.types.contains("Normal") && packet.rules.types.contains("Virtual")) {
                        itemHolder.ruleUpView.setVisibility(View.VISIBLE);
                        itemHolder.ruleUpText.setText("仅限普通商品、虚拟商品使用");
                    }

                    if (packet.rules.types.contains("Normal") && packet.rules.types.contains("Internal")) {
                        itemHolder.ruleUpView.setVisibility(View.VISIBLE);
                        itemHolder.ruleUpText.setText("仅限普通商品、内购商品使用");
                    }

                    if (packet.rules.types.contains("Virtual") && packet.rules.types.contains("Internal")) {
                        itemHolder.ruleUpView.setVisibility(View.VISIBLE);
                        itemHolder.ruleUpText.setText("仅限虚拟商品、内购商品使用");
                    }

                    if (packet.rules.types.contains("Normal") && packet.rules.types.contains("Virtual") && packet.rules.types.contains("Internal")) {
                        itemHolder.ruleUpView.setVisibility(View.VISIBLE);
                        itemHolder.ruleUpText.setText("普通商品、虚拟商品、内购商品");
                    }
                } else {
                    itemHolder.ruleUpView.setVisibility(View.GONE);
                }

                // Valid packets use the active colors and accept taps; invalid ones are greyed and
                // made unclickable.
                if (packet.valid) {
                    itemHolder.markView.setTextColor(Color.parseColor("#e60a30"));
                    itemHolder.moneyView.setTextColor(Color.parseColor("#e60a30"));
                    itemHolder.titleView.setTextColor(Color.parseColor("#353535"));
                    itemHolder.ruleUpText.setTextColor(Color.parseColor("#999999"));
                    itemHolder.ruleDownText.setTextColor(Color.parseColor("#999999"));
                    itemHolder.startTimeView.setTextColor(Color.parseColor("#999999"));
                    itemHolder.endTimeView.setTextColor(Color.parseColor("#999999"));

                    itemHolder.itemLayout.setClickable(true);
                    itemHolder.checkBox.setClickable(true);

                    itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the box and the flag before asking the server;
                            // requestSelection then keeps the change or rolls it back when the
                            // reply arrives.
                            if (!itemHolder.checkBox.isChecked()) {
                                itemHolder.checkBox.setChecked(true);
                                packet.checked = true;
                                requestSelection(false, true, itemHolder, packet);
                            } else {
                                itemHolder.checkBox.setChecked(false);
                                packet.checked = false;
                                requestSelection(false, false, itemHolder, packet);
                            }
                        }
                    });

                    itemHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The box has already toggled itself on this tap, so toggling back
                            // restores the state before the tap, and the row handler then flips it
                            // exactly once.
                            itemHolder.checkBox.toggle();
                            itemHolder.itemLayout.performClick();
                        }
                    });
                } else {
                    itemHolder.markView.setTextColor(Color.parseColor("#999999"));
                    itemHolder.moneyView.setTextColor(Color.parseColor("#999999"));
                    itemHolder.titleView.setTextColor(Color.parseColor("#999999"));
                    itemHolder.ruleUpText.setTextColor(Color.parseColor("#999999"));
                    itemHolder.ruleDownText.setTextColor(Color.parseColor("#999999"));
                    itemHolder.startTimeView.setTextColor(Color.parseColor("#999999"));
                    itemHolder.endTimeView.setTextColor(Color.parseColor("#999999"));

                    itemHolder.itemLayout.setClickable(false);
                    itemHolder.checkBox.setClickable(false);
                }

                // usedPlatform must be non-null. "all" hides the platform line; any other value is
                // shown followed by a fixed label.
                if (packet.usedPlatform.equals("all")) {
                    itemHolder.ruleDownView.setVisibility(View.GONE);
                } else {
                    itemHolder.ruleDownView.setVisibility(View.VISIBLE);
                    itemHolder.ruleDownText.setText(packet.usedPlatform + "专用");
                }

                // Times come in seconds and are multiplied into milliseconds; the long literal
                // keeps the product in long arithmetic.
                itemHolder.startTimeView.setText(formatDate(packet.useStartTime * 1000L));

                itemHolder.endTimeView.setText(formatDate(packet.useEndTime * 1000L));
            }
        }

        @Override
        public int getItemCount() {
            // One more than the packet count, for the trailing "use none" row.
            return packets.size() + 1;
        }
    }

    /**
     * Receives the total deduction, the order from the server summary, and the dialog's live id
     * lists, which are not copies.
     */
    public interface RedPacketSelectListener {
        void onSelectChanged(double selectedMoney, CartResponse cartResponse, List<String> excludedIds, List<String> selectedIds, List<String> unselectedIds);
    }

    /**
     * Called once the user confirms the expired-packet alert, just before this dialog closes.
     */
    public interface RedPacketExpiredListener {
        void onExpired();
    }
}
